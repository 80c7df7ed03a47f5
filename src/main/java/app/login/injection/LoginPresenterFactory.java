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

import dagger.internal.c_2;

import mt.a_2;

/**
 * Builds a PurchaseLoginMainViewModel from eleven providers; the type parameters, not the field
 * names, say what each supplies.
 */
public final class LoginPresenterFactory implements c_2 {
  private final a_2<ConfirmEmailUseCase> trackerProvider;

  private final a_2<SocialLoginUseCase> handlerProvider;

  private final a_2<AnalyticsTracker> dataRepositoryProvider;

  private final a_2<LoginFailureTracker> facebookSdkHandlerProvider;

  private final a_2<LoginEventTracker> confirmEmailUseCaseProvider;

  private final a_2<FacebookSdkHandler> socialLoginUseCaseProvider;

  private final a_2<Context> appCompatActivityProvider;

  private final a_2<UserPreferences> analyticsTrackerProvider;

  private final a_2<SocialLoginGdprUseCase> loginEventTrackerProvider;

  private final a_2<SetIdentityWelredorUseCase> loginFailureTrackerProvider;

  private final a_2<InitDataFetcher> facebookHandlerProvider;

  /**
   * Arguments bind strictly by position, ConfirmEmailUseCase first and InitDataFetcher last; a
   * reordered call still compiles only if neighbouring types match.
   */
  public LoginPresenterFactory(a_2<ConfirmEmailUseCase> trackerProvider,
      a_2<SocialLoginUseCase> handlerProvider,
      a_2<AnalyticsTracker> dataRepositoryProvider,
      a_2<LoginFailureTracker> facebookSdkHandlerProvider,
      a_2<LoginEventTracker> confirmEmailUseCaseProvider,
      a_2<FacebookSdkHandler> socialLoginUseCaseProvider,
      a_2<Context> appCompatActivityProvider,
      a_2<UserPreferences> analyticsTrackerProvider,
      a_2<SocialLoginGdprUseCase> loginEventTrackerProvider,
      a_2<SetIdentityWelredorUseCase> loginFailureTrackerProvider,
      a_2<InitDataFetcher> facebookHandlerProvider) {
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
  public static LoginPresenterFactory create(a_2<ConfirmEmailUseCase> trackerProvider,
      a_2<SocialLoginUseCase> handlerProvider,
      a_2<AnalyticsTracker> dataRepositoryProvider,
      a_2<LoginFailureTracker> facebookSdkHandlerProvider,
      a_2<LoginEventTracker> confirmEmailUseCaseProvider,
      a_2<FacebookSdkHandler> socialLoginUseCaseProvider,
      a_2<Context> appCompatActivityProvider,
      a_2<UserPreferences> analyticsTrackerProvider,
      a_2<SocialLoginGdprUseCase> loginEventTrackerProvider,
      a_2<SetIdentityWelredorUseCase> loginFailureTrackerProvider,
      a_2<InitDataFetcher> facebookHandlerProvider) {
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
