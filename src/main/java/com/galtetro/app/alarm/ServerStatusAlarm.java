/*
 * Every five minutes, queues a ServerStatusJob on the app's job manager. scheduleAlarm registers a
 * repeating alarm with request code 22 that first fires immediately. cancelAlarm builds a matching
 * PendingIntent to remove it.
 */
package com.galtetro.app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.ServerStatusJob;

public class ServerStatusAlarm extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String tag = "ALARM";
        Log.d(tag, "Server status");
        // The cast requires the application context to be a GaltetroApplication.
        GaltetroApplication util = (GaltetroApplication) context.getApplicationContext();
        ServerStatusJob serverStatusJob = new ServerStatusJob(util);
        GaltetroJobManager.getInstance(context.getApplicationContext()).addJob(serverStatusJob);
    }

    public static void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Because the intent and request code stay the same, calling this again replaces the
        // earlier alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 22, new Intent(context, ServerStatusAlarm.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // 1000 * 60 * 5 = 300000 ms, every five minutes, starting now.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 60 * 5, pendingIntent);

        Log.d("ALARM", "Alarm scheduled ServerStatus");
    }

    public static void cancelAlarm(Context context) {
        Log.d("ALARM", "Cancel Alarm ServerStatus");
        // The alarm is matched by its intent and request code, so this new PendingIntent still
        // removes the registered alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 22, new Intent(context, ServerStatusAlarm.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
