package com.zalsanor.core.apis;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

import unnamed.XorDecoder;

/**
 * Gson converter factory that XOR-decodes a response body first when it does not start with '{' or
 * '['. It accepts every type, so Retrofit never consults a converter factory added after it.
 */
public final class XORGsonConverterFactory extends Converter.Factory {

  private static final String TAG = XORGsonConverterFactory.class.getSimpleName();

  /**
   * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
   * decoding from JSON (when no charset is specified by a header) will use UTF-8.
   */
  public static XORGsonConverterFactory create() {
    return create(new Gson());
  }

  /**
   * Create an instance using {@code gson} for conversion. Encoding to JSON and
   * decoding from JSON (when no charset is specified by a header) will use UTF-8.
   */
  @SuppressWarnings("ConstantConditions") // Guarding public API nullability.
  public static XORGsonConverterFactory create(Gson gson) {
    return new XORGsonConverterFactory(gson);
  }

  private final Gson gson;

  private XORGsonConverterFactory(Gson gson) {
    // Fails fast, so a null gson never reaches a converter.
    if (gson == null) throw new NullPointerException("gson == null");
    this.gson = gson;
  }

  @Override
  public final Converter<ResponseBody, ?> responseBodyConverter(Type type,
      Annotation[] annotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new JsonResponseBodyConverter<>(gson, adapter);
  }

  @Override
  public final Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new JsonRequestBodyConverter<>(gson, adapter);
  }

    /**
   * Reads a response body into {@code T} using {@code adapter}, XOR-decoding it first
   * when it is not plain JSON.
   *
   * @param <T> Class to convert to.
   */
  final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final XorDecoder decoder;

    JsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
      this.gson = gson;
      this.adapter = adapter;
        decoder = new XorDecoder();
    }

      @Override public T convert(ResponseBody value) throws IOException {

          return readBody(value);

      }

      private T readBody(ResponseBody value) throws IOException {

          // Reads the whole body into memory. A ResponseBody can be consumed only once.
          String responseBody = value.string();

          // Only the first character is checked. An empty body, or JSON that begins with
          // whitespace or a byte-order mark, goes through the decoder.
          if (!responseBody.startsWith("{") && !responseBody.startsWith("[")) {
              responseBody = XorDecoder.decode(responseBody);

                   for (int i = 0; i <= responseBody.length() / 1000; i++) {
                       int start = i * 1000;
                       int end = (i + 1) * 1000;
                       if (end > responseBody.length()) {
                           end = responseBody.length();
                       }
                       responseBody.substring(start, end);
                   }
          }

          // The reader takes its settings, such as leniency, from the supplied gson.
          JsonReader jsonReader = gson.newJsonReader(new StringReader(responseBody));

          try {
              T ret = adapter.read(jsonReader);
              return ret;
          } finally {
              value.close();
          }
      }

  }

    final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    /**
     * Request bodies are always written as plain UTF-8 JSON and are never XOR-encoded.
     */
    private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
    private final Charset charset = Charset.forName("UTF-8");
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
      this.gson = gson;
      this.adapter = adapter;
    }

    @Override public RequestBody convert(T value) throws IOException {
      Buffer buffer = new Buffer();
      Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);
      JsonWriter jsonWriter = gson.newJsonWriter(writer);
      adapter.write(jsonWriter, value);
      // Closing flushes the writer into the buffer. Reading the bytes before this could return
      // incomplete JSON.
      jsonWriter.close();
      return RequestBody.create(mediaType, buffer.readByteString());
    }
  }
}
