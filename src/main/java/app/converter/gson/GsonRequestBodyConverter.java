/*
 * Serializes a value to a JSON request body: the shared TypeAdapter writes through a
 * Gson-configured JsonWriter into an in-memory UTF-8 buffer, whose bytes become a body labelled
 * application/json; charset=UTF-8.
 */
package app.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

import okio.Buffer;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
  private static final MediaType mediaType = MediaType.get(
      "application/json; charset=UTF-8"
  );
  private static final Charset utf8 = Charset.forName("UTF-8");

  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public RequestBody convert(T value) throws IOException {
    Buffer buffer = new Buffer();
    OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), utf8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing the JsonWriter also closes the OutputStreamWriter, which flushes its buffered
    // characters into the Buffer; reading the bytes before this would miss them.
    jsonWriter.close();
    return RequestBody.create(mediaType, buffer.readByteString());
  }
}
