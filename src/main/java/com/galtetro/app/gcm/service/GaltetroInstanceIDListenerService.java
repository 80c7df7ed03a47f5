/*
 * Reacts to an instance ID token refresh by starting RegistrationIntentService.
 */
package com.galtetro.app.gcm.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GaltetroInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        startService(new Intent(this, RegistrationIntentService.class));
    }

}
