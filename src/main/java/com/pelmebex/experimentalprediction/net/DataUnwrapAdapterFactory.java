/*
 * Gson factory that wraps the adapter of every type it is asked for. When the JSON read is an
 * object with a data key, that key's value is decoded instead of the whole object; anything else
 * is decoded unchanged.
 */
package com.pelmebex.experimentalprediction.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DataUnwrapAdapterFactory implements TypeAdapterFactory {
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the wrapper does not wrap itself. Field types
        // that are looked up through gson still pass through here, so nested objects with a data
        // key are unwrapped too.
        final TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override public void write(JsonWriter out, T value) throws IOException {
                delegateAdapter.write(out, value);
            }

            @Override public T read(JsonReader in) throws IOException {
                JsonElement element = elementAdapter.read(in);
                if (element.isJsonObject()) {
                    JsonObject jo = element.getAsJsonObject();
                    // Reading a list from {"status":0,"data":[1,2]} yields [1,2], while a bare
                    // [1,2] is read unchanged.
                    if (jo.has("data")) {
                        element = jo.get("data");
                    }
                }
                return delegateAdapter.fromJsonTree(element);
            }
        }.nullSafe();
    }
}
