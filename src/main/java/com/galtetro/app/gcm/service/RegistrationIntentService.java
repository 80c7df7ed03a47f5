/*
 * Background IntentService that, for a logged-in user, obtains a GCM registration token, sends it
 * to the server through the injected TokenRegistrar and stores it in the user preferences.
 * onCreate must inject dependencies before onHandleIntent uses tokenRegistrar. The sent-to-server
 * flag records the registrar's result and is set to false on any failure.
 */
package com.galtetro.app.gcm.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.gcm.api.TokenRegistrar;
import com.galtetro.app.model.UserPreferences;

import javax.inject.Inject;

public class RegistrationIntentService extends IntentService {

    @Inject public TokenRegistrar tokenRegistrar;

    public RegistrationIntentService() {
        // The name labels the worker thread on which intents are handled.
        super("RegIntentService");
    }

    @Override public void onCreate() {
        super.onCreate();
        ((GaltetroApplication)getApplication()).getComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final UserPreferences userPreferences = new UserPreferences(getApplicationContext());
        // With session 0 the intent is ignored and no token is requested.
        if (userPreferences.getSession() != 0) {
            //user logged
            try {
                InstanceID instanceID = InstanceID.getInstance(this);
                // getToken blocks on the network, which onHandleIntent allows because it runs on a
                // worker thread.
                String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
                Log.i("RegIntentService", "GCM Registration Token received");

                // The registrar's result is written as the sent flag, and an error is routed to
                // onTokenError. The token is stored locally after subscribing, whatever the
                // registrar later reports.
                tokenRegistrar.registerToken(token).subscribe(userPreferences::setSentTokenToServer, e -> onTokenError(userPreferences, e));

                userPreferences.setGcmToken(token);

            } catch (Exception e) {
                Log.d("RegIntentService", "Failed to complete token refresh", e);
                userPreferences.setSentTokenToServer(false);
            }
        }
    }

    private static void onTokenError(UserPreferences userPreferences, Throwable e) {
        e.printStackTrace();
        userPreferences.setSentTokenToServer(false);
    }

}
