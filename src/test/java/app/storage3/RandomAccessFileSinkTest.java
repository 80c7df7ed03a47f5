package app.storage3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Downloads: a download file opened again keeps its earlier bytes, so a download can resume. */
public class RandomAccessFileSinkTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reopenedSinkKeepsBytesAndResumesAtOffset() throws Exception {
        // Offline download (job), rule: a reopened download file keeps its bytes and resumes at its offset.
        File file = tmp.newFile("episode.mp3");
        RandomAccessFileSink.Factory factory = new RandomAccessFileSink.Factory();
        assertTrue(factory.supportsResume());

        SeekableSink first = factory.create(file);
        first.write("abcd".getBytes(), 0, 4);
        first.sync();
        first.close();

        SeekableSink second = factory.create(file);
        second.seek(4);
        second.write("xyz".getBytes(), 1, 2);
        second.close();

        assertArrayEquals("abcdyz".getBytes(), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void bytesWrittenBeforeASeekStayWhereTheyWereWritten() throws Exception {
        // Offline download (job), rule: bytes written before a seek land at their own offset, not at the new one.
        File file = tmp.newFile("episode.mp3");
        SeekableSink sink = new RandomAccessFileSink.Factory().create(file);
        sink.write("abcd".getBytes(), 0, 4);
        sink.seek(2);
        sink.write("XY".getBytes(), 0, 2);
        sink.close();

        assertArrayEquals("abXY".getBytes(), Files.readAllBytes(file.toPath()));
    }
}
