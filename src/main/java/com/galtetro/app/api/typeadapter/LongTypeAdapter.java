/*
 * Gson adapter that reads a Long leniently: JSON null and any text Long.valueOf rejects become 0L.
 * Writing passes the value through unchanged and emits JSON null for null.
 */
package com.galtetro.app.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Converts invalid (empty and not long strings) values to 0.
 */
public class LongTypeAdapter extends TypeAdapter<Long> {
    @Override
    public Long read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0L;
        }
        Long longValue = 0L;
        // nextString also returns a JSON number token as text, so both 42 and "42" parse to 42L,
        // while "4.5" or "" stay at 0L.
        String stringValue = reader.nextString();
        try{
            longValue = Long.valueOf(stringValue);
        } catch (NumberFormatException e) {
            //do nothing
        }
        return longValue;
    }

    @Override
    public void write(JsonWriter writer, Long value) throws IOException {
        if(value == null)
            writer.nullValue();
        else writer.value(value);
    }
}
