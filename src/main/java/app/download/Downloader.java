package app.download;

import java.io.File;
import java.io.IOException;

import app.storage3.SeekableSink;

/**
 * The download engine's contract for where the bytes go: a SinkFactory opens the file a download
 * writes into (RandomAccessFileSink.Factory) and says whether an interrupted download may resume.
 * Only what its users need is declared.
 */
public interface Downloader
{
    interface SinkFactory
    {
        boolean supportsResume();

        SeekableSink create(File file) throws IOException;
    }
}
