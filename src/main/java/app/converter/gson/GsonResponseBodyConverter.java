package app.converter.gson;

import E1.m_2;
import E1.v_2;

import H4.E_2;

import K5.f_2;

import java.io.IOException;

final class GsonResponseBodyConverter<T> implements f_2<E_2, T> {
  private final E1.f_2 gson;
  private final v_2<T> adapter;

  GsonResponseBodyConverter(E1.f_2 gson, v_2<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public T a( E_2 value) throws IOException {
      L1.a_2 jsonReader = gson.m(value.a());
    try {
      T result = adapter.b(jsonReader);
      // Trailing content after one complete value is rejected, not silently dropped.
      if (jsonReader.g0() != L1.b_2.END_DOCUMENT) {
        throw new m_2("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      value.close();
    }
  }
}
