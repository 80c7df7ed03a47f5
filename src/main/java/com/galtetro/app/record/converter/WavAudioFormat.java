package com.galtetro.app.record.converter;

/** The PCM format of a WAV file: sample rate, bits per sample and channels. */
public class WavAudioFormat {
    private final int sampleRate;
    private final int sampleSizeInBits;
    private final int channels;

    public WavAudioFormat(int sampleRate, int sampleSizeInBits, int channels) {
        this.sampleRate = sampleRate;
        this.sampleSizeInBits = sampleSizeInBits;
        this.channels = channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSampleSizeInBits() {
        return sampleSizeInBits;
    }

    public int getChannels() {
        return channels;
    }

    public int getBytesPerSample() {
        return sampleSizeInBits / 8;
    }
}
