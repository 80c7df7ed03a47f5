package com.galtetro.app.billing;

import android.content.Context;
import android.widget.Toast;

import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.login.LoginJob;
import com.galtetro.core.user.UserPreferences;
import com.google.gson.Gson;

import app.session2.SessionManagerImpl;

/**
 * Written for this build (the class was missing): the older screens' and jobs' access to the
 * user's session. The session itself lives in UserPreferences and SessionManagerImpl; this only
 * reads it, opens the login/registration screen (LoginMainActivity offers both) and starts the
 * email login job the old login form waits for.
 */
public final class SessionProvider {

    private static SessionProvider instance;

    private final Context context;

    private SessionProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SessionProvider getInstance(Context context) {
        if (instance == null) {
            instance = new SessionProvider(context);
        }
        return instance;
    }

    private UserPreferences preferences(Context context) {
        return new UserPreferences(context != null ? context : this.context, new Gson());
    }

    /** The session id the API calls send. */
    public long getSession(Context context) {
        return preferences(context).getSession();
    }

    public long getSessionId(Context context) {
        return getSession(context);
    }

    public long getUserId(Context context) {
        return SessionManagerImpl.getInstance(context).getUserId(context);
    }

    public boolean hasSession() {
        return SessionManagerImpl.getInstance(context).isLoggedIn();
    }

    /** Local logout (SessionManagerImpl.reset). */
    public void clearSession(Context context) {
        SessionManagerImpl.getInstance(context).reset(context);
    }

    /** Opens the login screen, which also leads to registration. */
    public void startLogin(Context context) {
        SessionManagerImpl.getInstance(context).openLogin(context);
    }

    public void start(Context context) {
        startLogin(context);
    }

    public void startRegister(Context context) {
        startLogin(context);
    }

    public void startRegistration(Context context) {
        startLogin(context);
    }

    public void openRegistration(Context context) {
        startLogin(context);
    }

    public void showRegistration(Context context) {
        startLogin(context);
    }

    public void showRegister(Context context) {
        startLogin(context);
    }

    public void register(Context context) {
        startLogin(context);
    }

    public void launchRegister(Context context) {
        startLogin(context);
    }

    public void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Starts the email login; its LoginJob.Response reaches the login form through the bus. */
    public void saveCredentials(Context context, String email, String password) {
        GaltetroJobManager.getInstance(context).addJob(new LoginJob(context, email, password));
    }
}
