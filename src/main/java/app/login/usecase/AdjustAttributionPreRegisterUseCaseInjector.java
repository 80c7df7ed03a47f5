/*
 * Fills the injectable fields of an existing AdjustAttributionPreRegisterUseCase, with one static
 * setter per dependency, by writing each field directly. Objects from
 * AdjustAttributionPreRegisterUseCaseFactory.create() have none of these fields set, so callers
 * must run these setters before using the instance.
 */
package app.login.usecase;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;


import app.login2.LoginRepository;
import app.privacy.PrivacyManager;
import app.di.sessions.RefreshTokenUseCase;

public final class AdjustAttributionPreRegisterUseCaseInjector {
    public static void injectRepository(AdjustAttributionPreRegisterUseCase instance, LoginRepository repository) {
        instance.mRepository = repository;
    }

    /**
     * The RefreshTokenUseCase argument is stored in the field named deleteAndSendFcmTokenCase.
     */
    public static void injectDeleteAndSendFcmTokenCase(AdjustAttributionPreRegisterUseCase instance, RefreshTokenUseCase deleteAndSendFcmTokenCase) {
        instance.deleteAndSendFcmTokenCase = deleteAndSendFcmTokenCase;
    }

    public static void injectPrivacyManager(AdjustAttributionPreRegisterUseCase instance, PrivacyManager privacyManager) {
        instance.mPrivacyManager = privacyManager;
    }

    public static void injectContext(AdjustAttributionPreRegisterUseCase instance, Context context) {
        instance.context = context;
    }

    public static void injectPreferences(AdjustAttributionPreRegisterUseCase instance, UserPreferences userPreferences) {
        instance.mPrefs = userPreferences;
    }

}
