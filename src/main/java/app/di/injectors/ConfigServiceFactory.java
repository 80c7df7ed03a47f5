package app.di.injectors;

import app.di.config.TrackingEventCache;

import dagger.internal.c_2;

public final class ConfigServiceFactory implements c_2 {
  /**
   * Builds only; ContextMembersInjector assigns the context field afterwards.
   */
  public static PodcastAudioRepository newInstance(TrackingEventCache trackingEventCache) {
    return new PodcastAudioRepository(trackingEventCache);
  }
}
