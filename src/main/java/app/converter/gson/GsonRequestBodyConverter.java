package app.converter.gson;

import E1.v_2;

import H4.C_2;
import H4.x_2;

import K5.f_2;

import U4.d_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * The charset in mediaType and the utf8 writer charset must stay the same, or the declared
 * encoding won't match the bytes.
 */
final class GsonRequestBodyConverter<T> implements f_2<T, C_2> {
  private static final x_2 mediaType = x_2.e(
      "application/json; charset=UTF-8"
  );
  private static final Charset utf8 = Charset.forName("UTF-8");

  private final E1.f_2 gson;
  private final v_2<T> adapter;

  GsonRequestBodyConverter(E1.f_2 gson, v_2<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public C_2 a(T value) throws IOException {
    d_2 buffer = new d_2();
    OutputStreamWriter writer = new OutputStreamWriter(buffer.Q(), utf8);
    L1.c_2 jsonWriter = gson.n(writer);
    adapter.d(jsonWriter, value);
    // The OutputStreamWriter holds encoded text until flushed, so closing must come before the
    // buffer is read out.
    jsonWriter.close();
    return C_2.c(mediaType, buffer.a0());
  }
}
