/*
 * Builds AdsHandler objects for Dagger. The factory holds three providers. Its get method pulls
 * one value from each provider and passes them to newInstance, which calls the AdsHandler
 * constructor. The create method and the public constructor are two ways to build the same
 * factory. Code that already holds the three values can call newInstance directly.
 */
package app.di4;

import android.content.Context;

import app.di.injection.AudioQueueRepository;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextPreferencesFactory implements Factory<AdsHandler> {
  /**
   * Stored as given. A null provider is accepted here and only fails with a NullPointerException
   * when get calls it.
   */
  private final Provider<Context> contextProvider;

  private final Provider<UserPreferences> preferencesProvider;

  private final Provider<AudioQueueRepository> audioQueueRepositoryProvider;

  public ContextPreferencesFactory(Provider<Context> contextProvider,
      Provider<UserPreferences> preferencesProvider, Provider<AudioQueueRepository> audioQueueRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.audioQueueRepositoryProvider = audioQueueRepositoryProvider;
  }

  @Override
  public AdsHandler get() {
    // Each provider is asked again on every call, and the values go in the constructor's order:
    // context, preferences, then audioQueueRepository.
    return newInstance(contextProvider.get(), preferencesProvider.get(), audioQueueRepositoryProvider.get());
  }

  /**
   * Static shorthand for the constructor that adds no checks or caching, so each call yields a
   * separate factory.
   */
  public static ContextPreferencesFactory create(Provider<Context> contextProvider,
      Provider<UserPreferences> preferencesProvider, Provider<AudioQueueRepository> audioQueueRepositoryProvider) {
    return new ContextPreferencesFactory(contextProvider, preferencesProvider, audioQueueRepositoryProvider);
  }

  /**
   * Has no provider or caching logic: every call constructs a new AdsHandler from exactly the
   * arguments passed.
   */
  public static AdsHandler newInstance(Context context, UserPreferences preferences,
      AudioQueueRepository audioQueueRepository) {
    return new AdsHandler(context, preferences, audioQueueRepository);
  }
}
