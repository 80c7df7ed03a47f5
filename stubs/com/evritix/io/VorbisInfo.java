/*
 * Stand-in for the Vorbis encoder's stream description (com.evritix.io.VorbisInfo, outside code
 * that no registry serves): the channels, sample rate and length in samples of the PCM to encode.
 * Only the fields the app sets.
 */
package com.evritix.io;

public class VorbisInfo {
    /** Channels of the PCM. */
    public int channels = 1;
    /** Samples per second. */
    public int sampleRate = 44100;
    /** Length of the PCM, in samples. */
    public long length;
}
