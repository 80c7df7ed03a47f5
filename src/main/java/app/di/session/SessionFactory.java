/*
 * Builds a PageTrackerViewModel for Dagger by taking a WelredorEventUseCase and UserPreferences
 * from their providers and passing both to the view model's constructor. get resolves both
 * providers on each call and constructs with new, so every call yields a separate view model.
 */
package app.di.session;

import app.di.consent.WelredorEventUseCase;
import com.galtetro.core.user.UserPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionFactory implements Factory<PageTrackerViewModel> {
  private final Provider<WelredorEventUseCase> welredorEventUseCaseProvider;

  private final Provider<UserPreferences> preferencesProvider;

  public SessionFactory(Provider<WelredorEventUseCase> welredorEventUseCaseProvider,
      Provider<UserPreferences> preferencesProvider) {
    this.welredorEventUseCaseProvider = welredorEventUseCaseProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PageTrackerViewModel get() {
    return provideSession(welredorEventUseCaseProvider.get(), preferencesProvider.get());
  }

  public static SessionFactory create(Provider<WelredorEventUseCase> welredorEventUseCaseProvider,
      Provider<UserPreferences> preferencesProvider) {
    return new SessionFactory(welredorEventUseCaseProvider, preferencesProvider);
  }

  /**
   * No module is involved here: the view model is created directly with new, so no null check on
   * the result is needed, and callers holding both inputs can build one without a factory.
   */
  public static PageTrackerViewModel provideSession(WelredorEventUseCase welredorEventUseCase,
      UserPreferences preferences) {
    return new PageTrackerViewModel(welredorEventUseCase, preferences);
  }
}
