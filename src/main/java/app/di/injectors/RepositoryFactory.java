/*
 * Builds a PodcastRankingRepository from a TrackingEventCache; ContextRepositoryInjector sets its
 * context field afterwards.
 */
package app.di.injectors;

import app.di.config.TrackingEventCache;

import dagger.internal.Factory;

public final class RepositoryFactory {
  public static PodcastRankingRepository newInstance(TrackingEventCache trackingEventCache) {
    return new PodcastRankingRepository(trackingEventCache);
  }
}
