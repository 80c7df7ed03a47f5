package app.data.audio;

import app.di.config.TrackingEventCache;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

/**
 * Offers only the static newInstance path for AudioSearchCache, passing a TrackingEventCache and a
 * UserPreferences to its constructor. Its context field is set separately by UserContextInjector.
 */
public final class UserStoreFactory implements Factory<AudioSearchCache> {
  // Instances are only created through the static newInstance method.
  @Override
  public AudioSearchCache get() {
    throw new UnsupportedOperationException();
  }

  public static AudioSearchCache newInstance(TrackingEventCache trackingEventCache,
      UserPreferences preferences) {
    return new AudioSearchCache(trackingEventCache, preferences);
  }
}
