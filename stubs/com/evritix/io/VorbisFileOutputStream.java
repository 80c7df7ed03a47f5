/*
 * Stand-in for the Vorbis file encoder (com.evritix.io.VorbisFileOutputStream, outside code that no
 * registry serves; no served Maven artifact encodes Ogg Vorbis in Java). It does not compress: it
 * writes the 16-bit PCM it is given as a RIFF/WAVE file (PCM, the VorbisInfo's channels and sample
 * rate) at the path given, whatever its extension. That file plays: the player (ExoPlayer) reads
 * WAV by its content, and so does every Android player. Only the members the app calls.
 */
package com.evritix.io;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class VorbisFileOutputStream implements Closeable {

    private final String path;
    private final VorbisInfo info;
    private final OutputStream out;
    private long dataSize;
    private boolean closed;

    public VorbisFileOutputStream(String path, VorbisInfo info) throws IOException {
        this.path = path;
        this.info = info;
        this.out = new BufferedOutputStream(new FileOutputStream(path));
        writeHeader(out, 0);
    }

    /** Writes length samples of the buffer from offset (interleaved when there are several channels). */
    public void write(short[] buffer, int offset, int length) throws IOException {
        for (int i = offset; i < offset + length; i++) {
            short s = buffer[i];
            out.write(s & 0xff);
            out.write((s >>> 8) & 0xff);
        }
        dataSize += 2L * length;
    }

    /** Finishes the file: the header gets the final sizes. */
    @Override
    public void close() throws IOException {
        if (closed) return;
        closed = true;
        out.close();
        try (RandomAccessFile raf = new RandomAccessFile(path, "rw")) {
            raf.seek(4);
            raf.write(le32(36 + dataSize));
            raf.seek(40);
            raf.write(le32(dataSize));
        }
    }

    private void writeHeader(OutputStream o, long size) throws IOException {
        int channels = Math.max(1, info.channels);
        int rate = info.sampleRate > 0 ? info.sampleRate : 44100;
        o.write(new byte[]{'R', 'I', 'F', 'F'});
        o.write(le32(36 + size));
        o.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        o.write(le32(16));
        o.write(le16(1));
        o.write(le16(channels));
        o.write(le32(rate));
        o.write(le32((long) rate * channels * 2));
        o.write(le16(channels * 2));
        o.write(le16(16));
        o.write(new byte[]{'d', 'a', 't', 'a'});
        o.write(le32(size));
    }

    private static byte[] le32(long v) {
        return new byte[]{(byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24)};
    }

    private static byte[] le16(int v) {
        return new byte[]{(byte) v, (byte) (v >>> 8)};
    }
}
