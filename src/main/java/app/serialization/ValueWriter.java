/*
 * Contract for writing boolean, int, long and arbitrary object values into a Buffer. Each append
 * returns a ValueWriter and may throw IOException.
 */
package app.serialization;

import java.io.IOException;

public interface ValueWriter {
    ValueWriter appendBoolean(Buffer writer, boolean value) throws IOException;

    ValueWriter appendInt(Buffer writer, int value) throws IOException;

    ValueWriter appendLong(Buffer writer, long value) throws IOException;

    ValueWriter appendObject(Buffer writer, Object value) throws IOException;
}
