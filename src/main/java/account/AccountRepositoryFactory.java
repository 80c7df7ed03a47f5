/*
 * Wires an OnboardingCategoriesManager into dependency injection using a provider for an
 * ApiService and a provider for an OnboardingCategoriesEventTracker. The static create method
 * builds the factory from the two providers. Each get call pulls one value from each provider and
 * passes them, in that order, to newInstance, which calls the manager's two-argument constructor.
 * The factory caches nothing, so whether callers share a manager depends on how the providers and
 * the binding are scoped.
 */
package account;

import app.analytics4.OnboardingCategoriesEventTracker;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.service2.ApiService;

/**
 * Builds an OnboardingCategoriesManager.
 */
public final class AccountRepositoryFactory implements Factory<OnboardingCategoriesManager> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<OnboardingCategoriesEventTracker> onboardingCategoriesEventTrackerProvider;

  public AccountRepositoryFactory(Provider<ApiService> apiServiceProvider,
      Provider<OnboardingCategoriesEventTracker> onboardingCategoriesEventTrackerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.onboardingCategoriesEventTrackerProvider = onboardingCategoriesEventTrackerProvider;
  }

  public static AccountRepositoryFactory create(Provider<ApiService> apiServiceProvider,
      Provider<OnboardingCategoriesEventTracker> onboardingCategoriesEventTrackerProvider) {
    return new AccountRepositoryFactory(apiServiceProvider, onboardingCategoriesEventTrackerProvider);
  }

  public static OnboardingCategoriesManager newInstance(ApiService apiServiceProvider,
      OnboardingCategoriesEventTracker onboardingCategoriesEventTrackerProvider) {
    return new OnboardingCategoriesManager(apiServiceProvider, onboardingCategoriesEventTrackerProvider);
  }

  @Override
  public OnboardingCategoriesManager get() {
    return newInstance(apiServiceProvider.get(), onboardingCategoriesEventTrackerProvider.get());
  }
}
