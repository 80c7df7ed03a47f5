/*
 * Builds a PodcastAudioRepository from a TrackingEventCache; ContextMembersInjector sets its
 * context field afterwards.
 */
package app.di.injectors;

import app.di.config.TrackingEventCache;

import dagger.internal.Factory;

public final class ConfigServiceFactory {
  public static PodcastAudioRepository newInstance(TrackingEventCache trackingEventCache) {
    return new PodcastAudioRepository(trackingEventCache);
  }
}
