/*
 * Creates a new AudiosSubmitUseCase on every get call; no fields are filled here.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class AudiosSubmitUseCaseFactory implements Factory<AudiosSubmitUseCase> {
  @Override
  public AudiosSubmitUseCase get() {
    return newInstance();
  }

  public static AudiosSubmitUseCase newInstance() {
    return new AudiosSubmitUseCase();
  }
}
