/*
 * Builds a RefreshTokenUseCase from a UserPreferences provider and two PushTokenRepository
 * providers. The constructor and create() only keep the providers. Each get() resolves all three
 * and hands them to newRefreshTokenUseCase, producing a new use case every time.
 */
package app.di.sessions;

import com.galtetro.core.user.UserPreferences;

import app.push.token.PushTokenRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionFactory implements Factory<RefreshTokenUseCase> {
  private final Provider<UserPreferences> userPreferencesProvider;

  /**
   * Both repository providers have the same type. Which one is first and which is second depends
   * only on constructor argument position, so swapping them at a call site still compiles.
   */
  private final Provider<PushTokenRepository> firstPushTokenRepositoryProvider;

  private final Provider<PushTokenRepository> secondPushTokenRepositoryProvider;

  public SessionFactory(Provider<UserPreferences> userPreferencesProvider,
      Provider<PushTokenRepository> firstPushTokenRepositoryProvider,
      Provider<PushTokenRepository> secondPushTokenRepositoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.firstPushTokenRepositoryProvider = firstPushTokenRepositoryProvider;
    this.secondPushTokenRepositoryProvider = secondPushTokenRepositoryProvider;
  }

  @Override
  public RefreshTokenUseCase get() {
    // The providers are resolved in order: user preferences, then the first repository, then the
    // second repository.
    return newRefreshTokenUseCase(userPreferencesProvider.get(), firstPushTokenRepositoryProvider.get(), secondPushTokenRepositoryProvider.get());
  }

  public static SessionFactory create(Provider<UserPreferences> userPreferencesProvider,
      Provider<PushTokenRepository> firstPushTokenRepositoryProvider,
      Provider<PushTokenRepository> secondPushTokenRepositoryProvider) {
    return new SessionFactory(userPreferencesProvider, firstPushTokenRepositoryProvider, secondPushTokenRepositoryProvider);
  }

  public static RefreshTokenUseCase newRefreshTokenUseCase(UserPreferences userPreferences,
      PushTokenRepository firstPushTokenRepository, PushTokenRepository secondPushTokenRepository) {
    return new RefreshTokenUseCase(userPreferences, firstPushTokenRepository, secondPushTokenRepository);
  }
}
