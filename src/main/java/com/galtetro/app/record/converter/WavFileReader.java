package com.galtetro.app.record.converter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a 16-bit PCM WAV file: getStream() gives its samples, after the header. */
public class WavFileReader {

    private final File file;

    public WavFileReader(File file) {
        this.file = file;
    }

    /** The samples of the file (the header skipped). */
    public PcmStream getStream() throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        long skipped = 0;
        while (skipped < RiffHeaderData.HEADER_SIZE) {
            long n = in.skip(RiffHeaderData.HEADER_SIZE - skipped);
            if (n <= 0) break;
            skipped += n;
        }
        return new PcmStream(in);
    }

    /** The sample bytes of a WAV file. */
    public static class PcmStream extends FilterInputStream {

        PcmStream(InputStream in) {
            super(in);
        }

        /** All the remaining 16-bit little-endian samples, each scaled to -1..1; closes the stream. */
        public double[] readSamplesNormalized() throws IOException {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try {
                for (int n = read(buffer); n != -1; n = read(buffer)) bytes.write(buffer, 0, n);
            } finally {
                close();
            }
            byte[] data = bytes.toByteArray();
            short[] samples = Bytes.toShortArray(data, data.length, false);
            double[] normalized = new double[samples.length];
            for (int i = 0; i < samples.length; i++) normalized[i] = samples[i] / 32768.0;
            return normalized;
        }
    }
}
