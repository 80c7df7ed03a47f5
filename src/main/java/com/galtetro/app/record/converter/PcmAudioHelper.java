/*
 * Converts raw PCM recordings into other audio files and reads WAV files back. WAV output gets a
 * RIFF header up front, and its size fields are patched once the data is copied. Ogg Vorbis output
 * is streamed through a Vorbis writer on a background thread that reports to a listener. AAC
 * output comes from a MediaCodec encoder, with each packet framed by a 7-byte ADTS header. The AAC
 * path also writes the same samples to a sibling .ogg file. All helpers are static and share only
 * constants, and the two encoders run asynchronously, so their files are complete only once their
 * threads finish.
 */
package com.galtetro.app.record.converter;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.evritix.io.VorbisFileOutputStream;
import com.evritix.io.VorbisInfo;
import com.galtetro.app.record.interfaces.RecordAudioListener;
import com.galtetro.app.utils.GaltetroUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Class that support different task for convert the pcm audio recorded with AudioRecord or MediaRecorder
 */
public class PcmAudioHelper {

    /**
     * Chunk size in bytes for both encoders' reads; 88200 is one second of 16-bit mono audio at
     * 44100 Hz (44100 × 2).
     */
    public static final int BUFFER_SIZE = 88200;

    /**
     * MIME type that Android's MediaFormat uses for AAC, combined below with the AAC LC profile.
     */
    public static final String COMPRESSED_AUDIO_FILE_MIME_TYPE = "audio/mp4a-latm";

    public static final int COMPRESSED_AUDIO_FILE_BIT_RATE = 128000; // 128kbps
    // The ADTS sampling frequency index of a rate is its position here.
    private static final java.util.List<Integer> ADTS_SAMPLE_RATES = java.util.Arrays.asList(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350);


    /**
     * Writes a header with data size 0 first, because the input length is known only after
     * copying. Once the output is closed, modifyRiffSizeData seeks back and writes the real sizes.
     * The raw bytes are copied unchanged after the header built from af.
     */
    public static void convertRawToWav(WavAudioFormat af, File rawData, File wavTarget) throws IOException {
        DataOutputStream os = new DataOutputStream(new FileOutputStream(wavTarget));
        os.write(new RiffHeaderData(af, 0).asByteArray());

        DataInputStream is = new DataInputStream(new FileInputStream(rawData));
        byte[] raw = new byte[4096];
        // Counts copied bytes for the size patch; a 882000-byte raw file ends with data size
        // 882000 and RIFF size 882036.
        int totalDataSize = 0;
        for (int n = is.read(raw); n != -1; n = is.read(raw)) {
            totalDataSize += n;
            os.write(raw, 0, n);
        }
        // The output is closed, and so flushed, before a RandomAccessFile reopens the same file to
        // patch its header.
        os.close();

        modifyRiffSizeData(wavTarget, totalDataSize);
    }

    /**
     * Returns at once, because encoding runs on a new thread; exceptions there are only printed,
     * so the caller gets no completion or error signal. Input is read as 16-bit PCM at the given
     * rate, and the encoder is configured for one channel.
     */
    public static void convertRawToAAC(final String rawData, final String mp4Target, final int rate, final int nChannel) throws IOException {


        final Thread t = new Thread(){
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void run() {
                super.run();
                this.setPriority(Thread.MAX_PRIORITY);
                try {
                    File inputFile = new File(rawData);
                    FileInputStream fis = new FileInputStream(rawData);
                    File outputFile = new File(mp4Target);
                    if (outputFile.exists()) outputFile.delete();
                    FileOutputStream fos = new FileOutputStream(outputFile); // Create a File output stream
                    DataOutputStream dos = new DataOutputStream(fos);
                    VorbisInfo vInfo = new VorbisInfo();
                    vInfo.length = inputFile.length() / 4;
                    vInfo.channels = 1;
                    // The same PCM chunks also go to an Ogg Vorbis file named mp4Target plus
                    // ".ogg".
                    VorbisFileOutputStream vfos = new VorbisFileOutputStream(mp4Target+".ogg",vInfo);

                    MediaFormat outputFormat = new MediaFormat();
                    outputFormat.setString(MediaFormat.KEY_MIME, COMPRESSED_AUDIO_FILE_MIME_TYPE);
                    outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    outputFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, rate);
                    outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, COMPRESSED_AUDIO_FILE_BIT_RATE);
                    outputFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);

                    // Duration in microseconds, taking 2 bytes per sample: 882000 bytes at 44100
                    // Hz is 882000 / 88200 = 10 s, so 10,000,000.
                    double duration = ((inputFile.length()/(rate*2.0))*1000000);
                    Log.e("duration", String.valueOf((long)duration) );
                    Log.e("size", String.valueOf(inputFile.length()) );
                    outputFormat.setLong(MediaFormat.KEY_DURATION, (long)duration);

                    // Asks for the software AAC encoder by codec name rather than by MIME type.
                    MediaCodec codec = MediaCodec.createByCodecName("OMX.google.aac.encoder");
                    codec.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    codec.start();

                    // These arrays are indexed by the indices that the dequeue calls return; the
                    // output array is refetched when the codec reports a change.
                    ByteBuffer[] codecInputBuffers  = codec.getInputBuffers(); // Note: Array of buffers
                    ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                    int sampleSize = BUFFER_SIZE;
                    byte[] buffer = new byte[sampleSize];
                    int n;
                    boolean more_data = true;
                    int index;
                    double presentationTime = 0;
                    int numWritten = 0;
                    long before = java.lang.System.currentTimeMillis();
                    // Alternates between filling every free input buffer and draining every ready
                    // output buffer, until an output buffer carries the end-of-stream flag.
                    while (true) {

                        // Loop while we need input data.
                        index = 0;
                        // dequeueInputBuffer returns -1, which is INFO_TRY_AGAIN_LATER, when no
                        // buffer frees up within 5 ms; that ends this loop, as does queueing end
                        // of stream.
                        while ((index != MediaCodec.INFO_TRY_AGAIN_LATER) && more_data) {

                            index = codec.dequeueInputBuffer(5000); // Returns the index of an input buffer to be filled with valid data or -1 if no such buffer is currently available.
                            if (index >= 0) {

                                ByteBuffer buf = codecInputBuffers[index]; // Represent a direct readable or writable Buffer.
                                buf.clear();
                                // Reads at most the input buffer's limit, so each chunk fits the
                                // codec buffer it is put into.
                                n = fis.read(buffer, 0, buf.limit());

                                if (n == -1) {
                                    more_data = false;
                                    n = 0;
                                    // An empty buffer flagged END_OF_STREAM tells the encoder no
                                    // input follows, and clearing more_data stops any further
                                    // queueing.
                                    codec.queueInputBuffer(index, 0, n, (long)presentationTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                                } else {
                                    short[] finalList = Bytes.toShortArray(buffer, n, false);
                                    // Each chunk is turned into 16-bit samples for the Vorbis
                                    // stream before the same bytes go to the encoder.
                                    vfos.write(finalList, 0, finalList.length);
                                    numWritten += n;
                                    buf.put(buffer, 0, n);
                                    codec.queueInputBuffer(index, 0, n, (long)presentationTime, 0);
                                    // Timestamp for the next buffer, set after queueing so each
                                    // buffer is stamped with the bytes before it. After 88200
                                    // bytes at 44100 Hz, 44100 samples give 1,000,000 µs.
                                    presentationTime = 1000000L * (numWritten / 2) / rate;
                                }
                            }
                        }

                        // Get output from codec.

                        index = 0;
                        // Drains until no output appears within 5 ms, so encoded packets are
                        // written between rounds of input.
                        while (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                            index = codec.dequeueOutputBuffer(info, 5000); // Returns the index of an output buffer that has been successfully decoded or one of the INFO_* constants below.
                            if (index >= 0) {

                                ByteBuffer outBuf = codecOutputBuffers[index];

                                // Narrows the buffer to this packet's payload so the get below
                                // copies exactly info.size bytes.
                                outBuf.position(info.offset); // The payload starts at offset and is size bytes long.
                                outBuf.limit(info.offset + info.size);

                                // Codec-specific data is dropped because every ADTS header carries
                                // the profile, rate and channel itself. A zero-size config buffer
                                // takes the else branch instead and is written as a 7-byte header
                                // alone.
                                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 && (info.size != 0)) {

                                    // Codec config data is not written to the output file.
                                    codec.releaseOutputBuffer(index, false);

                                } else {

                                    int outBitsSize = info.size;
                                    // The ADTS frame length counts its own header, so a 371-byte
                                    // packet becomes a 378-byte frame.
                                    int outPacketSize = outBitsSize + 7;	// 7 is ADTS size
                                    try {
                                        byte[] data = new byte[outPacketSize]; //space for ADTS header included
                                        addADTStoPacket(data,outPacketSize,rate);
                                        // The payload is placed after the 7 header bytes.
                                        outBuf.get(data, 7, outBitsSize);
                                        outBuf.position(info.offset);
                                        dos.write(data, 0, outPacketSize); // Write this output
                                    } catch (IOException e) {
                                        Log.e("test", "failed writing bitstream data to file");
                                        e.printStackTrace();
                                    }

                                    outBuf.clear();
                                    codec.releaseOutputBuffer(index, false);
                                }

                            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                                // The output array is refetched here too, so later indices map to
                                // the codec's current buffers.
                                codecOutputBuffers = codec.getOutputBuffers();

                            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                                codecOutputBuffers = codec.getOutputBuffers();
                                Log.e("PcmAudioHelper", "Output buffers changed during encode!");

                            } else if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {

                                Log.e("PcmAudioHelper", "Unknown return code from dequeueOutputBuffer - " + index);

                            }

                        }

                        int percent = (int) Math.round((float) numWritten / inputFile.length() * 100.0);

                        // Compares the whole flags value, so the loop ends on a buffer whose only
                        // flag is END_OF_STREAM.
                        if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                            break;
                        }

                    }

                    Log.d(PcmAudioHelper.class.getSimpleName(), "Time: "+(java.lang.System.currentTimeMillis()-before));


                    // Teardown runs in this order: the Vorbis writer, then the codec (flush, stop,
                    // release), then the input stream and the ADTS output.
                    vfos.close();
                    codec.flush();
                    codec.stop();
                    codec.release();


                    fis.close();

                    dos.close();
                    Log.d("MediaCodec", "Finish encoding");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };
        t.start();
    }
    /**
     * Add ADTS header at the beginning of each and every AAC packet.
     * This is needed as MediaCodec encoder generates a packet of raw
     * AAC data.
     *
     * Note the packetLen must count in the ADTS header itself.
     */
    private static void addADTStoPacket(byte[] packet, int packetLen, int rate) {
        // The profile and channel are fixed, as the encoder is set up for AAC LC mono; the
        // sampling frequency index is the one of the rate the encoder was given.
        int profile = 2;  //AAC LC
        int freqIdx = ADTS_SAMPLE_RATES.indexOf(rate);  //44100 gives 4
        int chanCfg = 1;  //MPEG-4 Audio Channel Configuration. 1 Channel front-center
        // fill in ADTS data
        packet[0] = (byte) 0xFF;
        // With byte 0 this is the 0xFFF sync word, then MPEG-2 ID, layer 0 and protection absent,
        // so no CRC follows and the header stays 7 bytes.
        packet[1] = (byte) 0xF9;
        // The profile is stored minus one (LC = 1), followed by the 4-bit frequency index and the
        // top bit of the 3-bit channel config. At 44100 Hz this is 0x40 + 0x10 + 0 = 0x50.
        packet[2] = (byte) (((profile-1)<<6) + (freqIdx<<2) +(chanCfg>>2));
        // The 13-bit frame length spans bytes 3 to 5: its top 2 bits end byte 3, the next 8 fill
        // byte 4, and the last 3 start byte 5. For 378: byte 3 = 0x40, byte 4 = 47 (0x2F), byte 5
        // = (2<<5) + 0x1F = 0x5F.
        packet[3] = (byte) (((chanCfg&3)<<6) + (packetLen>>11));
        packet[4] = (byte) ((packetLen&0x7FF) >> 3);
        // This 0x1F and the 0xFC in byte 6 set buffer fullness to all ones (0x7FF) and mark one
        // raw data block in the frame.
        packet[5] = (byte) (((packetLen&7)<<5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * Starts the thread and returns it, so the caller can hold it or swap its listener. Every
     * listener callback runs on this worker thread: start first, then progress, then one of end,
     * insufficient space or error.
     */
    public static ConvertThread convertRawToOgg(final String rawData, final String oggTarget, final int rate, final int channel, final int numberBytesSample, final RecordAudioListener listener){

        ConvertThread t = new ConvertThread(listener){
            @Override
            public void run() {
                super.run();
                if(this.listener != null) this.listener.onStartEncoding();
                this.setPriority(Thread.MAX_PRIORITY);
                try {
                    File inputFile = new File(rawData);
                    FileInputStream fis = new FileInputStream(rawData);
                    File outputFile = new File(oggTarget);
                    if (outputFile.exists()) outputFile.delete();


                    VorbisInfo vInfo = new VorbisInfo();
                    // Sample count is the file size over bytes per sample, so 882000 bytes at 2
                    // bytes each gives 441000.
                    vInfo.length = inputFile.length() / numberBytesSample;
                    vInfo.channels = channel;
                    vInfo.sampleRate = rate;
                    VorbisFileOutputStream vfos = new VorbisFileOutputStream(oggTarget,vInfo);



                    int numberListReadBytes = 0;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int n =0;
                    long before = java.lang.System.currentTimeMillis();
                    // n starts at 0 so the loop is entered; it ends when fis.read returns -1.
                    while (n >= 0){
                        n = fis.read(buffer, 0, buffer.length);
                        if(n >= 0) {
                            // Counted before any odd byte is dropped, so progress reaches 100 at
                            // end of file.
                            numberListReadBytes += n;
                            if(n%2 != 0)n--; // 16-bit samples need an even number of bytes
                            // Free external storage is checked before each chunk is written. If
                            // the chunk would not fit, the partial output is deleted, the listener
                            // is told, and the thread returns without onEndEncoding.
                            long availableStorage = GaltetroUtils.remainingLocalStorage(Environment.getExternalStorageDirectory().getPath());

                            if(n>=availableStorage){
                                if(this.listener != null) this.listener.remainingSpaceInsufficient();
                                vfos.close();
                                fis.close();
                                if(outputFile.exists())outputFile.delete();
                                return;
                            }
                            short[] finalList = Bytes.toShortArray(buffer, n, false);
                            if(n>=0) vfos.write(finalList, 0, finalList.length);

                            // Reading 88200 of 882000 bytes gives 10.
                            int percent = (int) Math.round((float) numberListReadBytes / inputFile.length() * 100.0);
                            if(this.listener != null) this.listener.onEncodingProgress(percent);
                        }
                    }
                    vfos.close();
                    fis.close();
                    // Reported only after the Vorbis writer is closed, so the file is complete
                    // when the listener sees it.
                    if(this.listener != null) this.listener.onEndEncoding(oggTarget);

                } catch (FileNotFoundException e) {
                    // Both a missing input file and any other I/O failure reach the listener as
                    // onErrorEncoding.
                    if(this.listener != null) this.listener.onErrorEncoding();
                    e.printStackTrace();
                } catch (IOException e) {
                    if(this.listener != null) this.listener.onErrorEncoding();
                    e.printStackTrace();
                }

            }
        };
        t.start();
        return t;
    }



    /**
     * Copies whatever the reader's stream yields into rawTarget, byte for byte.
     */
    public static void convertWavToRaw(File wavFile, File rawTarget) throws IOException {
        WavFileReader reader = new WavFileReader(wavFile);
        FileOutputStream fos = new FileOutputStream(rawTarget);
        IOs.copy(reader.getStream(), fos);
    }

    /**
     * Reads the whole file into memory at once; sample values come from the reader's
     * normalization.
     */
    public static double[] readAllFromWavNormalized(String wavFile) throws IOException{
        WavFileReader reader = new WavFileReader(new File(wavFile));
        return reader.getStream().readSamplesNormalized();
    }

    /**
     * Assumes the 44-byte canonical header, where bytes 4 to 7 hold the RIFF chunk size and bytes
     * 40 to 43 the data chunk size.
     */
    static void modifyRiffSizeData(File newRiffFile, int dataSize) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(newRiffFile, "rw");

        // mRiffSize: 36 = mData.length - 8
        // +
        // mDataSize
        raf.seek(4);
        raf.write(Bytes.toByteArray(36 + dataSize,false));

        // mDataSize
        raf.seek(40);
        raf.write(Bytes.toByteArray(dataSize,false));

        raf.close();
    }

    /**
     * Thread subclass carrying a listener for the run body. Because run checks for null before
     * each callback, setListener(null) silences a running encode.
     */
    public static class ConvertThread extends Thread{
        RecordAudioListener listener;
        public ConvertThread(RecordAudioListener listener){
            this.listener = listener;
        }

        public void setListener(RecordAudioListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Zero-filled ints make silence, and the sample count is rate × seconds truncated, so 8000 Hz
     * for 1.5 s gives 12000. The writer is closed in finally even if the write fails.
     */
    public static void generateSilenceWavFile(WavAudioFormat wavAudioFormat, File newWaveSilence, double seconds) throws IOException {

        WavFileWriter wfr = new WavFileWriter(wavAudioFormat, newWaveSilence);
        int[] empty = new int[(int) (wavAudioFormat.getSampleRate()*seconds)]; // (seconds * Hz)
        try {
            wfr.write(empty);
        } finally {
            wfr.close();
        }

    }

}
