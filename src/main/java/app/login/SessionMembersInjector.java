/*
 * Static setters that each assign one of nine dependencies straight to a field of a
 * RegistrationFormPresenter and do nothing else. None of them reads another's field, so they can
 * run in any order. The presenter has a dependency only after its setter has run. Method names,
 * field names and parameter types do not always line up, so match by parameter type when wiring.
 */
package app.login;

import app.analytics.LoginEventTracker;
import app.analytics.LoginFailureTracker;
import app.analytics3.AnalyticsTracker;
import app.analytics4.ScreenCache;
import app.di.consent.SetIdentityWelredorUseCase;
import app.di.sessions.RefreshTokenUseCase;
import app.login.usecase.RegisterUseCase;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

public final class SessionMembersInjector {

    public static void injectAppAnalytics(RegistrationFormPresenter instance, AnalyticsTracker appAnalytics)
    {
        instance.appAnalytics = appAnalytics;
    }

    public static void injectAppPreferences(RegistrationFormPresenter instance, AppPreferences appPreferences)
    {
        instance.appPreferences = appPreferences;
    }

    /**
     * Despite the method and field names, the value passed in is a RefreshTokenUseCase.
     */
    public static void injectDeleteAndSendFcmTokenCase(RegistrationFormPresenter instance, RefreshTokenUseCase deleteAndSendFcmTokenCase)
    {
        instance.deleteAndSendFcmTokenCase = deleteAndSendFcmTokenCase;
    }

    public static void injectUserPreferences(RegistrationFormPresenter instance, UserPreferences userPreferences)
    {
        // Writes to mPrefs, not to a field named userPreferences.
        instance.mPrefs = userPreferences;
    }

    /**
     * The prepare and send event setters take different tracker types (LoginEventTracker here,
     * LoginFailureTracker below), so passing them the wrong way round does not compile.
     */
    public static void injectPrepareLoginRegisterEvent(RegistrationFormPresenter instance, LoginEventTracker prepareLoginRegisterEvent)
    {
        instance.prepareLoginRegisterEvent = prepareLoginRegisterEvent;
    }

    public static void injectRegistrationCase(RegistrationFormPresenter instance, RegisterUseCase registrationCase)
    {
        instance.registrationCase = registrationCase;
    }

    public static void injectScreenCache(RegistrationFormPresenter instance, ScreenCache screenCache)
    {
        instance.screenCache = screenCache;
    }

    public static void injectSendLoginRegisterEvent(RegistrationFormPresenter instance, LoginFailureTracker sendLoginRegisterEvent)
    {
        instance.sendLoginRegisterEvent = sendLoginRegisterEvent;
    }

    public static void injectSetIdentityWelredorUseCase(RegistrationFormPresenter instance, SetIdentityWelredorUseCase setIdentityWelredorUseCase)
    {
        instance.setIdentityWelredorUseCase = setIdentityWelredorUseCase;
    }
}
