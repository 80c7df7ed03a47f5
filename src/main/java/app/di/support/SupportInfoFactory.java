/*
 * Creates PodcastSupportUseCase through its no-argument constructor and leaves its repository
 * field for SupportInfoMembersInjector to set.
 */
package app.di.support;

import dagger.internal.Factory;

public final class SupportInfoFactory implements Factory<PodcastSupportUseCase> {
  @Override
  public PodcastSupportUseCase get() {
    return newInstance();
  }

  public static PodcastSupportUseCase newInstance() {
    return new PodcastSupportUseCase();
  }
}
