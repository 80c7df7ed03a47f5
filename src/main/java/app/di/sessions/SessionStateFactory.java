package app.di.sessions;

import com.galtetro.core.user.UserPreferences;

import app.push.token.PushTokenRepository;

import dagger.internal.Factory;

import mt.a_2;

/**
 * Builds a DeleteTokenUseCase from user preferences and two push token repositories.
 */
public final class SessionStateFactory implements Factory<DeleteTokenUseCase> {
  private final a_2<UserPreferences> userPreferencesProvider;

  private final a_2<PushTokenRepository> firstPushTokenRepositoryProvider;

  private final a_2<PushTokenRepository> secondPushTokenRepositoryProvider;

  /**
   * Both repository sources share one type, so only argument position tells first from second.
   * Swapping them at a call site still compiles.
   */
  public SessionStateFactory(a_2<UserPreferences> userPreferencesProvider,
      a_2<PushTokenRepository> firstPushTokenRepositoryProvider,
      a_2<PushTokenRepository> secondPushTokenRepositoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.firstPushTokenRepositoryProvider = firstPushTokenRepositoryProvider;
    this.secondPushTokenRepositoryProvider = secondPushTokenRepositoryProvider;
  }

  @Override
  public DeleteTokenUseCase get() {
    // Builds a new use case every call, passing the repositories in field order.
    return newDeleteTokenUseCase(userPreferencesProvider.get(), firstPushTokenRepositoryProvider.get(), secondPushTokenRepositoryProvider.get());
  }

  public static SessionStateFactory create(a_2<UserPreferences> userPreferencesProvider,
      a_2<PushTokenRepository> firstPushTokenRepositoryProvider,
      a_2<PushTokenRepository> secondPushTokenRepositoryProvider) {
    return new SessionStateFactory(userPreferencesProvider, firstPushTokenRepositoryProvider, secondPushTokenRepositoryProvider);
  }

  public static DeleteTokenUseCase newDeleteTokenUseCase(UserPreferences userPreferences,
      PushTokenRepository firstPushTokenRepository, PushTokenRepository secondPushTokenRepository) {
    return new DeleteTokenUseCase(userPreferences, firstPushTokenRepository, secondPushTokenRepository);
  }
}
