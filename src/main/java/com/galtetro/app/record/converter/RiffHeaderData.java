/*
 * Writes the 44-byte PCM WAV header with all numbers little endian: the RIFF chunk, a 16-byte fmt
 * chunk and the data chunk's size. WavFileWriter later overwrites the sizes at byte offsets 4 and
 * 40, so the order of the fields must stay as it is.
 */
package com.galtetro.app.record.converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** The 44-byte RIFF/WAVE header of a PCM file holding dataSize bytes of samples. */
public class RiffHeaderData {

    public static final int HEADER_SIZE = 44;

    private final WavAudioFormat format;
    private final int dataSize;

    public RiffHeaderData(WavAudioFormat format, int dataSize) {
        this.format = format;
        this.dataSize = dataSize;
    }

    public byte[] asByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(HEADER_SIZE);
        try {
            // Example: 44100 Hz with 2 channels of 16 bits gives 44100 * 2 * 2 = 176400 bytes per
            // second.
            int byteRate = format.getSampleRate() * format.getChannels() * format.getBytesPerSample();
            out.write("RIFF".getBytes("US-ASCII"));
            // The RIFF size counts everything after its own first 8 bytes: the 36 remaining header
            // bytes plus the data.
            out.write(Bytes.toByteArray(36 + dataSize, false));
            out.write("WAVE".getBytes("US-ASCII"));
            out.write("fmt ".getBytes("US-ASCII"));
            out.write(Bytes.toByteArray(16, false));
            // Format tag 1 marks uncompressed PCM.
            out.write(Bytes.toByteArray((short) 1, false));
            out.write(Bytes.toByteArray((short) format.getChannels(), false));
            out.write(Bytes.toByteArray(format.getSampleRate(), false));
            out.write(Bytes.toByteArray(byteRate, false));
            out.write(Bytes.toByteArray((short) (format.getChannels() * format.getBytesPerSample()), false));
            out.write(Bytes.toByteArray((short) format.getSampleSizeInBits(), false));
            out.write("data".getBytes("US-ASCII"));
            out.write(Bytes.toByteArray(dataSize, false));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
