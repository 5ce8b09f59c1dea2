/*
 * Decodes a response body into T in two passes. First the full text is parsed with a plain Gson
 * into ApiResponse, so the trace can be recorded and the status checked. If the status passes, the
 * same text is read again with the configured Gson and adapter. The body is closed before each
 * throw and after the final read.
 */
package com.pelmebex.experimentalprediction.net;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Gson plainGson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
        // A Gson with no custom adapters, so the envelope fields are read from the top level and
        // not through any unwrapping adapter registered on gson.
        this.plainGson = new Gson();
    }

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        String json = value.string();

        ApiResponse baseResponse = plainGson.fromJson(json, ApiResponse.class);
        AbTestReporter.reportTrace(baseResponse.getTrace());
        // {"status":1,"msg":"x"} throws RuntimeException("x"), and {"status":60000} throws
        // RuntimeException("60000"). Any other status, such as 0, goes on to the full decode.
        if (baseResponse.isError()) {
            value.close();
            throw new RuntimeException(baseResponse.getMsg());
        }
        if (baseResponse.isSessionExpired()) {
            value.close();
            throw new RuntimeException(baseResponse.getStatus()+"");
        }

        MediaType mediaType = value.contentType();
        // The text is turned back into bytes with the body's charset, or UTF-8 when none is given,
        // and decoded with that same charset, so the second reader sees exactly the text that was
        // parsed first.
        Charset charset = mediaType != null ? mediaType.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8");
        ByteArrayInputStream in = new ByteArrayInputStream(json.getBytes(charset));
        InputStreamReader reader = new InputStreamReader(in, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
