/*
 * Supplies the Audio held by an AudioPlaybackParams instance, reading it through getAudio on every
 * get call.
 */
package app.di2;

import com.galtetro.app.model.Audio;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioFactory implements Factory<Audio> {
  private final AudioPlaybackParams target;

  public AudioFactory(AudioPlaybackParams target) {
    this.target = target;
  }

  @Override
  public Audio get() {
    return provideAudio(target);
  }

  public static AudioFactory create(AudioPlaybackParams target) {
    return new AudioFactory(target);
  }

  /**
   * A null from getAudio raises NullPointerException via checkNotNullFromProvides.
   */
  public static Audio provideAudio(AudioPlaybackParams instance) {
    return Preconditions.checkNotNullFromProvides(instance.getAudio());
  }
}
