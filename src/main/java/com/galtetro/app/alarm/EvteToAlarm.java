package com.galtetro.app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.activeandroid.query.Select;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.SubscriptionAudiosToDownloadJob;
import com.galtetro.app.model.DownloadSettings;
import com.galtetro.app.model.EvteTo;
import crash.CrashReporter;
import com.galtetro.app.util.AppUtils;

import java.util.List;

public class EvteToAlarm extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing when AppUtils.canDownload says downloads are not allowed.
        if (AppUtils.canDownload(context)) {
            List<EvteTo> evteToList = null;
            try {
                evteToList = new Select()
                        .from(EvteTo.class)
                        .execute();
            } catch (SQLiteException e) {
                e.printStackTrace();
                CrashReporter.logException(e);
            }

            if (evteToList != null) {
                for (EvteTo evteTo : evteToList) {
                    // Subscriptions set to NO_DOWNLOAD are skipped. Every other one queues its own
                    // background job.
                    if (evteTo.getDownloadSettings() != DownloadSettings.NO_DOWNLOAD) {
                        SubscriptionAudiosToDownloadJob job = new SubscriptionAudiosToDownloadJob(context, evteTo);
                        GaltetroJobManager.getInstance(context).addJobInBackground(job);
                    }
                }
            }
        }

    }

    public static boolean isNotScheduled(Context context) {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, EvteToAlarm.class), PendingIntent.FLAG_NO_CREATE) == null;
    }

    public static void scheduleAlarm(Context context) {
        // An already registered alarm is left alone, so its timing is kept.
        if (isNotScheduled(context)) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, EvteToAlarm.class), 0);
            // Fires immediately, then every 7200000 ms, which is 2 hours.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 7200000L, pendingIntent);
            Log.d("ALARM", "Alarm scheduled");
        } else {
            Log.d("ALARM", "Alarm is already active");
        }
    }

    public static void cancelAlarm(Context context) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, EvteToAlarm.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
