package com.galtetro.app;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The start command's audio output (a device part, as in {@link AppLauncher}): it plays the PCM it
 * is given at the track's sample rate as the device's clock goes on, as a speaker does. Robolectric's
 * own track counts every written frame as played at once, so a player's position would race to the
 * end of what it has loaded; here the playback head follows the clock while the track plays (never
 * past the frames written), and a non-blocking write takes only what fits in the track's buffer, so
 * the player feeds it as time passes.
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {

  @RealObject private AudioTrack track;

  /** Started and not paused; a stopped track plays out what it holds, as a device's does. */
  private boolean playing;
  /** Frames played up to {@link #since} (ms of the device's clock). */
  private long played;
  private long since;
  private long written;

  /**
   * Frames played by now: the clock's frames since the last play, never past what was written (a
   * late write catches up, so the threads' turns under the test clock don't hold playback back).
   */
  private long played() {
    if (!playing) return played;
    return Math.min(written, played + (SystemClock.elapsedRealtime() - since) * track.getSampleRate() / 1000);
  }

  private void hold() {
    played = played();
    since = SystemClock.elapsedRealtime();
  }

  private int frameSize() {
    int bytes;
    switch (track.getAudioFormat()) {
      case AudioFormat.ENCODING_PCM_8BIT: bytes = 1; break;
      case AudioFormat.ENCODING_PCM_16BIT: bytes = 2; break;
      case AudioFormat.ENCODING_PCM_24BIT_PACKED: bytes = 3; break;
      case AudioFormat.ENCODING_PCM_32BIT:
      case AudioFormat.ENCODING_PCM_FLOAT: bytes = 4; break;
      default: return 0; // encoded audio: passed on as it comes
    }
    return bytes * track.getChannelCount();
  }

  /** Of [size] bytes, those that fit in the buffer now (all, for a blocking write or encoded audio). */
  private int fits(int size, boolean blocking) {
    int frame = frameSize();
    if (blocking || frame == 0) return size;
    long free = native_get_buffer_size_frames() - (written - played());
    return (int) Math.max(0, Math.min(size / frame, free)) * frame;
  }

  private int took(int bytes) {
    int frame = frameSize();
    if (frame > 0 && bytes > 0) written += bytes / frame;
    return bytes;
  }

  @Implementation(minSdk = 29)
  @Override
  protected int native_write_native_bytes(ByteBuffer audioData, int position, int sizeInBytes, int format, boolean blocking) {
    int size = fits(sizeInBytes, blocking);
    return size == 0 ? 0 : took(super.native_write_native_bytes(audioData, position, size, format, blocking));
  }

  @Implementation
  @Override
  protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
    int size = fits(sizeInBytes, isBlocking);
    return size == 0 ? 0 : took(super.native_write_byte(audioData, offsetInBytes, size, format, isBlocking));
  }

  @Implementation
  @Override
  protected int getPlaybackHeadPosition() {
    return frameSize() == 0 ? super.getPlaybackHeadPosition() : (int) played();
  }

  @Implementation
  @Override
  protected void play() {
    hold();
    playing = true;
    super.play();
  }

  @Implementation
  protected void native_pause() {
    hold();
    playing = false;
  }

  @Implementation
  @Override
  protected void flush() {
    super.flush();
    played = 0;
    written = 0;
    since = SystemClock.elapsedRealtime();
  }
}
