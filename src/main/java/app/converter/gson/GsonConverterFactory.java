package app.converter.gson;

import E1.v_2;

import H4.C_2;
import H4.E_2;

import K5.f_2;
import K5.u_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Final with a private constructor, so instances come only from create(), which never lets a null
 * gson through.
 */
public final class GsonConverterFactory extends f_2.a_2 {

  private final E1.f_2 gson;

  private GsonConverterFactory(E1.f_2 gson) {
    this.gson = gson;
  }

  public static GsonConverterFactory create(E1.f_2 gson) {
    if (gson == null) throw new NullPointerException("gson == null");
    return new GsonConverterFactory(gson);
  }

  @Override
  public f_2<?, C_2> c(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, u_2 retrofit
      ) {
    v_2<?> adapter = gson.i(K1.a_2.b(type));
    return new GsonRequestBodyConverter<>(gson, adapter);
  }

  @Override
  public f_2<E_2, ?> d(Type type, Annotation[] annotations, u_2 retrofit) {
    v_2<?> adapter = gson.i(K1.a_2.b(type));
    return new GsonResponseBodyConverter<>(gson, adapter);
  }
}
