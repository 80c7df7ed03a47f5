/*
 * Gson adapter that reads an Integer leniently: JSON null and any text Integer.valueOf rejects
 * become 0. Writing passes the value through unchanged and emits JSON null for null.
 */
package com.galtetro.app.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Converts invalid (empty and not integer strings) values to 0.
 */
public class IntegerTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public Integer read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0;
        }
        Integer intValue = 0;
        // nextString also returns a JSON number token as text, so both 42 and "42" parse to 42,
        // while "4.5" or "" stay at 0.
        String stringValue = reader.nextString();
        try{
            intValue = Integer.valueOf(stringValue);
        } catch (NumberFormatException e) {
            //do nothing
        }
        return intValue;
    }

    @Override
    public void write(JsonWriter writer, Integer value) throws IOException {
        if(value == null)
            writer.nullValue();
        else writer.value(value);
    }
}
