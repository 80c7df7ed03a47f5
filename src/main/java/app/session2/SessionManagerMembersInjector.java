/*
 * Static setters that write a DeleteTokenUseCase, AppPreferences and UserPreferences into the
 * matching injected fields of SessionManagerImpl. Each sets one field with no checks, so a null
 * argument leaves that field null.
 */
package app.session2;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import app.di.sessions.DeleteTokenUseCase;


public final class SessionManagerMembersInjector {


    /**
     * The dataManager field receives the DeleteTokenUseCase.
     */
    public static void injectDeleteTokenUseCase(SessionManagerImpl sessionManager, DeleteTokenUseCase deleteTokenUseCase) {
        sessionManager.dataManager = deleteTokenUseCase;
    }


    /**
     * Sets the appPreferences field that reset and openLogin read for the content push flag.
     */
    public static void injectAppPreferences(SessionManagerImpl sessionManager, AppPreferences appPreferences) {
        sessionManager.appPreferences = appPreferences;
    }

    public static void injectUserPreferences(SessionManagerImpl sessionManager, UserPreferences userPreferences) {
        sessionManager.userPreferences = userPreferences;
    }
}
