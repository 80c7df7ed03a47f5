package app.di4;

import android.content.Context;

import app.di.injection.AudioQueueRepository;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import mt.a_2;

/**
 * Builds a new AdsHandler on every get() and caches nothing.
 */
public final class ContextPreferencesFactory implements Factory<AdsHandler> {
  private final a_2<Context> contextProvider;

  private final a_2<UserPreferences> preferencesProvider;

  private final a_2<AudioQueueRepository> dependencyProvider;

  public ContextPreferencesFactory(a_2<Context> contextProvider,
      a_2<UserPreferences> preferencesProvider, a_2<AudioQueueRepository> dependencyProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public AdsHandler get() {
    // Each provider is asked again on every call, and the values go in the constructor's order:
    // context, preferences, then dependency.
    return newInstance(contextProvider.get(), preferencesProvider.get(), dependencyProvider.get());
  }

  public static ContextPreferencesFactory create(a_2<Context> contextProvider,
      a_2<UserPreferences> preferencesProvider, a_2<AudioQueueRepository> dependencyProvider) {
    return new ContextPreferencesFactory(contextProvider, preferencesProvider, dependencyProvider);
  }

  /**
   * Builds an AdsHandler straight from the three values, without going through providers.
   */
  public static AdsHandler newInstance(Context context, UserPreferences preferences,
      AudioQueueRepository dependency) {
    return new AdsHandler(context, preferences, dependency);
  }
}
