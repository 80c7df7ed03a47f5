/*
 * Builds FavouriteAudiosSource instances for the dependency-injection container. get() constructs
 * the object from the Context and TrackingEventCache providers, then hands it to
 * PlayerManagerMembersInjector to fill its userPreferences field. Construction comes before field
 * injection, so an instance is only fully set up once get() has returned it. create and
 * newInstance are static helpers: create wraps the three providers in a factory, and newInstance
 * runs only the constructor step without the preferences.
 */
package app.audiolist;

import android.content.Context;

import app.di.config.TrackingEventCache;

import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

public final class PlayerManagerFactory implements dagger.internal.Factory {
  private final Provider<Context> context;

  private final Provider<TrackingEventCache> trackingEventCache;

  private final Provider<UserPreferences> userPreferences;

  public PlayerManagerFactory(Provider<Context> context,
      Provider<TrackingEventCache> trackingEventCache, Provider<UserPreferences> userPreferences) {
    this.context = context;
    this.trackingEventCache = trackingEventCache;
    this.userPreferences = userPreferences;
  }

  @Override
  public FavouriteAudiosSource get() {
    // Each call reads fresh values from the providers, so whether instances are shared is decided
    // by the providers, not by this factory.
    FavouriteAudiosSource instance = newInstance(context.get(), trackingEventCache.get());
    PlayerManagerMembersInjector.injectUserPreferences(instance, userPreferences.get());
    return instance;
  }

  public static PlayerManagerFactory create(Provider<Context> context,
      Provider<TrackingEventCache> trackingEventCache, Provider<UserPreferences> userPreferences) {
    return new PlayerManagerFactory(context, trackingEventCache, userPreferences);
  }

  public static FavouriteAudiosSource newInstance(Context context, TrackingEventCache trackingEventCache) {
    return new FavouriteAudiosSource(context, trackingEventCache);
  }
}
