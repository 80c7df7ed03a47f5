/*
 * Each get returns a new AudiosByDataSourceUseCase from its no-argument constructor, with no
 * dependencies supplied at this point.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class AudiosByDataSourceUseCaseFactory implements Factory<AudiosByDataSourceUseCase> {
  @Override
  public AudiosByDataSourceUseCase get() {
    return newInstance();
  }

  public static AudiosByDataSourceUseCase newInstance() {
    return new AudiosByDataSourceUseCase();
  }
}
