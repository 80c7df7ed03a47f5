/*
 * Downloader sink that writes through a buffer into a file opened for reading and writing, so a
 * download can seek, resize and sync it. The nested factory reports resume support and opens one
 * sink per file. Buffered bytes are flushed before every seek, resize and sync. This makes data
 * land at the offset that was current when it was written, not at the new one.
 */
package app.storage3;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.download.Downloader;

public class RandomAccessFileSink implements SeekableSink
{

    public static class Factory implements Downloader.SinkFactory
    {
        @Override
        public boolean supportsResume()
        {
            return true;
        }

        @Override
        public SeekableSink create(File file) throws IOException
        {
            return new RandomAccessFileSink(file);
        }
    }

    private final RandomAccessFile file;
    private final FileDescriptor   fileDescriptor;
    private final BufferedOutputStream output;

    RandomAccessFileSink(File outputFile) throws IOException
    {
        file = new RandomAccessFile(outputFile, "rw");
        fileDescriptor = file.getFD();
        output = new BufferedOutputStream(new FileOutputStream(file.getFD()));
    }

    @Override
    public void setLength(long size) throws IOException
    {
        output.flush();
        file.setLength(size);
    }

    @Override
    public void sync() throws IOException
    {
        // Flush first so buffered bytes reach the descriptor before it is synced to storage.
        output.flush();
        fileDescriptor.sync();
    }

    @Override
    public void close() throws IOException
    {
        output.close();
        file.close();
    }

    @Override
    public void seek(long offset) throws IOException
    {
        output.flush();
        file.seek(offset);
    }

    @Override
    public void write(byte[] bytes, int i, int i1) throws IOException
    {
        output.write(bytes, i, i1);
    }
}
