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
 * Builds a PurchaseLoginMainViewModel from eleven providers; the type parameters, not the field
 * names, say what each supplies.
 */
public final class LoginPresenterFactory implements Factory {
  private final Provider<ConfirmEmailUseCase> trackerProvider;

  private final Provider<SocialLoginUseCase> handlerProvider;

  private final Provider<AnalyticsTracker> dataRepositoryProvider;

  private final Provider<LoginFailureTracker> facebookSdkHandlerProvider;

  private final Provider<LoginEventTracker> confirmEmailUseCaseProvider;

  private final Provider<FacebookSdkHandler> socialLoginUseCaseProvider;

  private final Provider<Context> appCompatActivityProvider;

  private final Provider<UserPreferences> analyticsTrackerProvider;

  private final Provider<SocialLoginGdprUseCase> loginEventTrackerProvider;

  private final Provider<SetIdentityWelredorUseCase> loginFailureTrackerProvider;

  private final Provider<InitDataFetcher> facebookHandlerProvider;

  /**
   * Arguments bind strictly by position, ConfirmEmailUseCase first and InitDataFetcher last; a
   * reordered call still compiles only if neighbouring types match.
   */
  public LoginPresenterFactory(Provider<ConfirmEmailUseCase> trackerProvider,
      Provider<SocialLoginUseCase> handlerProvider,
      Provider<AnalyticsTracker> dataRepositoryProvider,
      Provider<LoginFailureTracker> facebookSdkHandlerProvider,
      Provider<LoginEventTracker> confirmEmailUseCaseProvider,
      Provider<FacebookSdkHandler> socialLoginUseCaseProvider,
      Provider<Context> appCompatActivityProvider,
      Provider<UserPreferences> analyticsTrackerProvider,
      Provider<SocialLoginGdprUseCase> loginEventTrackerProvider,
      Provider<SetIdentityWelredorUseCase> loginFailureTrackerProvider,
      Provider<InitDataFetcher> facebookHandlerProvider) {
    this.trackerProvider = trackerProvider;
    this.handlerProvider = handlerProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.facebookSdkHandlerProvider = facebookSdkHandlerProvider;
    this.confirmEmailUseCaseProvider = confirmEmailUseCaseProvider;
    this.socialLoginUseCaseProvider = socialLoginUseCaseProvider;
    this.appCompatActivityProvider = appCompatActivityProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.loginEventTrackerProvider = loginEventTrackerProvider;
    this.loginFailureTrackerProvider = loginFailureTrackerProvider;
    this.facebookHandlerProvider = facebookHandlerProvider;
  }

  @Override
  public PurchaseLoginMainViewModel get() {
    // Each provider's get() runs once per call, so every call constructs a new view model.
    return newInstance(trackerProvider.get(), handlerProvider.get(), dataRepositoryProvider.get(), facebookSdkHandlerProvider.get(), confirmEmailUseCaseProvider.get(), socialLoginUseCaseProvider.get(), appCompatActivityProvider.get(), analyticsTrackerProvider.get(), loginEventTrackerProvider.get(), loginFailureTrackerProvider.get(), facebookHandlerProvider.get());
  }

  /**
   * Static twin of the constructor; keep its parameter order identical or providers land in the
   * wrong slots.
   */
  public static LoginPresenterFactory create(Provider<ConfirmEmailUseCase> trackerProvider,
      Provider<SocialLoginUseCase> handlerProvider,
      Provider<AnalyticsTracker> dataRepositoryProvider,
      Provider<LoginFailureTracker> facebookSdkHandlerProvider,
      Provider<LoginEventTracker> confirmEmailUseCaseProvider,
      Provider<FacebookSdkHandler> socialLoginUseCaseProvider,
      Provider<Context> appCompatActivityProvider,
      Provider<UserPreferences> analyticsTrackerProvider,
      Provider<SocialLoginGdprUseCase> loginEventTrackerProvider,
      Provider<SetIdentityWelredorUseCase> loginFailureTrackerProvider,
      Provider<InitDataFetcher> facebookHandlerProvider) {
    return new LoginPresenterFactory(trackerProvider, handlerProvider, dataRepositoryProvider, facebookSdkHandlerProvider, confirmEmailUseCaseProvider, socialLoginUseCaseProvider, appCompatActivityProvider, analyticsTrackerProvider, loginEventTrackerProvider, loginFailureTrackerProvider, facebookHandlerProvider);
  }

  /**
   * Builds the view model without providers, passing values in the same order, ConfirmEmailUseCase
   * through InitDataFetcher, to the constructor.
   */
  public static PurchaseLoginMainViewModel newInstance(ConfirmEmailUseCase tracker,
      SocialLoginUseCase handler, AnalyticsTracker dataRepository,
      LoginFailureTracker facebookSdkHandler, LoginEventTracker confirmEmailUseCase,
      FacebookSdkHandler socialLoginUseCase, Context appCompatActivity,
      UserPreferences analyticsTracker, SocialLoginGdprUseCase loginEventTracker,
      SetIdentityWelredorUseCase loginFailureTracker, InitDataFetcher facebookHandler) {
    return new PurchaseLoginMainViewModel(tracker, handler, dataRepository, facebookSdkHandler, confirmEmailUseCase, socialLoginUseCase, appCompatActivity, analyticsTracker, loginEventTracker, loginFailureTracker, facebookHandler);
  }
}
