/*
 * Stand-in for Google Cloud Messaging's GcmListenerService (play-services-gcm is not served by
 * any registry; own code): a service that hands each downstream message it is started with (the
 * intent's "from" extra and its other extras) to onMessageReceived. Nothing delivers GCM messages
 * here; the app's pushes come through Firebase Messaging.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            Bundle data = new Bundle(intent.getExtras());
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
