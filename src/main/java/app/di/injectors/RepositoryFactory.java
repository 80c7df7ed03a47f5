package app.di.injectors;

import app.di.config.TrackingEventCache;

import dagger.internal.c_2;

public final class RepositoryFactory implements c_2 {
  /**
   * Builds only; ContextRepositoryInjector assigns the context field afterwards.
   */
  public static PodcastRankingRepository newInstance(TrackingEventCache trackingEventCache) {
    return new PodcastRankingRepository(trackingEventCache);
  }
}
