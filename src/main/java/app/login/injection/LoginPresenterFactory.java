/*
 * Dependency factory that holds eleven providers. On each get call it pulls one value from every
 * provider and passes them in a fixed order to the PurchaseLoginMainViewModel constructor. create
 * is a static shortcut for the constructor, and newInstance builds the view model from ready
 * values with no providers involved. Nothing is cached here: each get builds a new view model, and
 * whether each dependency is new or shared is up to its provider.
 */
package app.login.injection;

import android.content.Context;

import app.analytics.LoginEventTracker;
import app.analytics.LoginFailureTracker;
import app.analytics3.AnalyticsTracker;
import app.di.consent.SetIdentityWelredorUseCase;
import app.gdpr.SocialLoginGdprUseCase;
import app.login.usecase.ConfirmEmailUseCase;
import app.login.usecase.InitDataFetcher;
import app.login.usecase.SocialLoginUseCase;

import com.galtetro.app.ui.login.facebook.FacebookSdkHandler;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a PurchaseLoginMainViewModel from eleven providers.
 */
public final class LoginPresenterFactory implements Factory {
  /**
   * Providers are stored untouched and read only in get, so nothing is resolved at construction
   * time.
   */
  private final Provider<ConfirmEmailUseCase> confirmEmailUseCaseProvider;

  private final Provider<SocialLoginUseCase> socialLoginUseCaseProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<LoginFailureTracker> loginFailureTrackerProvider;

  private final Provider<LoginEventTracker> loginEventTrackerProvider;

  private final Provider<FacebookSdkHandler> facebookSdkHandlerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<SocialLoginGdprUseCase> socialLoginGdprUseCaseProvider;

  private final Provider<SetIdentityWelredorUseCase> setIdentityWelredorUseCaseProvider;

  private final Provider<InitDataFetcher> initDataFetcherProvider;

  /**
   * Each parameter type is distinct, so a misordered argument fails to compile instead of wiring
   * the wrong dependency. A null provider is accepted here and only fails when get calls it.
   */
  public LoginPresenterFactory(Provider<ConfirmEmailUseCase> confirmEmailUseCaseProvider,
      Provider<SocialLoginUseCase> socialLoginUseCaseProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<LoginFailureTracker> loginFailureTrackerProvider,
      Provider<LoginEventTracker> loginEventTrackerProvider,
      Provider<FacebookSdkHandler> facebookSdkHandlerProvider,
      Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<SocialLoginGdprUseCase> socialLoginGdprUseCaseProvider,
      Provider<SetIdentityWelredorUseCase> setIdentityWelredorUseCaseProvider,
      Provider<InitDataFetcher> initDataFetcherProvider) {
    this.confirmEmailUseCaseProvider = confirmEmailUseCaseProvider;
    this.socialLoginUseCaseProvider = socialLoginUseCaseProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.loginFailureTrackerProvider = loginFailureTrackerProvider;
    this.loginEventTrackerProvider = loginEventTrackerProvider;
    this.facebookSdkHandlerProvider = facebookSdkHandlerProvider;
    this.contextProvider = contextProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.socialLoginGdprUseCaseProvider = socialLoginGdprUseCaseProvider;
    this.setIdentityWelredorUseCaseProvider = setIdentityWelredorUseCaseProvider;
    this.initDataFetcherProvider = initDataFetcherProvider;
  }

  @Override
  public PurchaseLoginMainViewModel get() {
    // Providers are called left to right in constructor order; a provider that throws stops the
    // build before the view model exists.
    return newInstance(confirmEmailUseCaseProvider.get(), socialLoginUseCaseProvider.get(), analyticsTrackerProvider.get(), loginFailureTrackerProvider.get(), loginEventTrackerProvider.get(), facebookSdkHandlerProvider.get(), contextProvider.get(), userPreferencesProvider.get(), socialLoginGdprUseCaseProvider.get(), setIdentityWelredorUseCaseProvider.get(), initDataFetcherProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same eleven providers in the same order.
   */
  public static LoginPresenterFactory create(Provider<ConfirmEmailUseCase> confirmEmailUseCaseProvider,
      Provider<SocialLoginUseCase> socialLoginUseCaseProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<LoginFailureTracker> loginFailureTrackerProvider,
      Provider<LoginEventTracker> loginEventTrackerProvider,
      Provider<FacebookSdkHandler> facebookSdkHandlerProvider,
      Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<SocialLoginGdprUseCase> socialLoginGdprUseCaseProvider,
      Provider<SetIdentityWelredorUseCase> setIdentityWelredorUseCaseProvider,
      Provider<InitDataFetcher> initDataFetcherProvider) {
    return new LoginPresenterFactory(confirmEmailUseCaseProvider, socialLoginUseCaseProvider, analyticsTrackerProvider, loginFailureTrackerProvider, loginEventTrackerProvider, facebookSdkHandlerProvider, contextProvider, userPreferencesProvider, socialLoginGdprUseCaseProvider, setIdentityWelredorUseCaseProvider, initDataFetcherProvider);
  }

  /**
   * Builds the view model from values already obtained, with no provider calls; get delegates
   * here, so both paths construct it the same way.
   */
  public static PurchaseLoginMainViewModel newInstance(ConfirmEmailUseCase confirmEmailUseCase,
      SocialLoginUseCase socialLoginUseCase, AnalyticsTracker analyticsTracker,
      LoginFailureTracker loginFailureTracker, LoginEventTracker loginEventTracker,
      FacebookSdkHandler facebookSdkHandler, Context context,
      UserPreferences userPreferences, SocialLoginGdprUseCase socialLoginGdprUseCase,
      SetIdentityWelredorUseCase setIdentityWelredorUseCase, InitDataFetcher initDataFetcher) {
    // Arguments pass straight through in the order the view model's constructor declares them.
    return new PurchaseLoginMainViewModel(confirmEmailUseCase, socialLoginUseCase, analyticsTracker, loginFailureTracker, loginEventTracker, facebookSdkHandler, context, userPreferences, socialLoginGdprUseCase, setIdentityWelredorUseCase, initDataFetcher);
  }
}
