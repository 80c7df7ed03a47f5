package account;

import app.analytics4.OnboardingCategoriesEventTracker;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.service2.ApiService;

/**
 * Builds an OnboardingCategoriesManager. The field named repository holds the ApiService provider,
 * and the field named preferences holds the tracker provider.
 */
public final class AccountRepositoryFactory implements Factory<OnboardingCategoriesManager> {
  private final Provider<ApiService> repository;

  private final Provider<OnboardingCategoriesEventTracker> preferences;

  public AccountRepositoryFactory(Provider<ApiService> repository,
      Provider<OnboardingCategoriesEventTracker> preferences) {
    this.repository = repository;
    this.preferences = preferences;
  }

  public static AccountRepositoryFactory create(Provider<ApiService> repository,
      Provider<OnboardingCategoriesEventTracker> preferences) {
    return new AccountRepositoryFactory(repository, preferences);
  }

  public static OnboardingCategoriesManager newInstance(ApiService repository,
      OnboardingCategoriesEventTracker preferences) {
    return new OnboardingCategoriesManager(repository, preferences);
  }

  @Override
  public OnboardingCategoriesManager get() {
    // Each call asks both providers again and returns a new manager. ApiService must stay first to
    // match the constructor.
    return newInstance(repository.get(), preferences.get());
  }
}
