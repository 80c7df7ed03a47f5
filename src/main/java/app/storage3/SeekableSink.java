/*
 * Write target that a downloader can reposition, resize, force to storage and close; seek and
 * setLength may also throw IllegalAccessException.
 */
package app.storage3;

import java.io.IOException;

public interface SeekableSink
{
    void setLength(long size) throws IOException, IllegalAccessException;
    void sync() throws IOException;
    void close() throws IOException;
    void seek(long offset) throws IOException, IllegalAccessException;
    void write(byte[] bytes, int i, int i1) throws IOException;
}
