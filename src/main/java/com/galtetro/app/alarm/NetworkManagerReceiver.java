/*
 * Reacts to any broadcast it is registered for by reading the stored list of subscription ids, and
 * asks EvteToAlarm to schedule the alarm only when that list has entries.
 */
package com.galtetro.app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtetro.app.utils.UserPreferences;

import java.util.ArrayList;

public class NetworkManagerReceiver extends BroadcastReceiver {

    public NetworkManagerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UserPreferences userPreferences = new UserPreferences(context);
        ArrayList<Long> subscriptionToDownload = userPreferences.getSubscriptionToDownload();
        // A null or empty list means nothing is scheduled here.
        if ((subscriptionToDownload != null) && (subscriptionToDownload.size() > 0)) {
            EvteToAlarm.scheduleAlarm(context);
        }
    }
}
