package com.galtetro.app.record.converter;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/** Writes a PCM WAV file of the given format: samples as ints, the header sized on close. */
public class WavFileWriter implements Closeable {

    private final WavAudioFormat format;
    private final File file;
    private final OutputStream out;
    private int dataSize;

    public WavFileWriter(WavAudioFormat format, File file) throws IOException {
        this.format = format;
        this.file = file;
        this.out = new BufferedOutputStream(new FileOutputStream(file));
        out.write(new RiffHeaderData(format, 0).asByteArray());
    }

    /** Writes the samples (as 16-bit values when the format is 16-bit, else as 8-bit). */
    public void write(int[] samples) throws IOException {
        for (int sample : samples) {
            if (format.getBytesPerSample() == 2) {
                out.write(sample & 0xff);
                out.write((sample >>> 8) & 0xff);
            } else {
                out.write(sample & 0xff);
            }
        }
        dataSize += samples.length * format.getBytesPerSample();
    }

    @Override
    public void close() throws IOException {
        out.close();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(4);
            raf.write(Bytes.toByteArray(36 + dataSize, false));
            raf.seek(40);
            raf.write(Bytes.toByteArray(dataSize, false));
        }
    }
}
