/*
 * Periodically uploads stored events. Each firing of this receiver, when sending is allowed, sends
 * pending events from EventStore on the io scheduler and then reschedules while events remain. On
 * KitKat and later it uses one-shot exact alarms renewed each cycle; before KitKat one repeating
 * alarm keeps firing. Whether an alarm is scheduled is judged by whether a PendingIntent with
 * request code 0 for this receiver exists. cancelAlarm removes both the alarm and that
 * PendingIntent so the check reads as unscheduled again.
 */
package com.galtetro.app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.galtetro.app.Constant;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.data.events.api.EventService;
import com.galtetro.app.data.events.store.EventStore;
import com.galtetro.app.util.AppUtils;

import rx.schedulers.Schedulers;

public class SendEventsAlarm extends WakefulBroadcastReceiver {

    /**
     * Converts the constant from minutes to milliseconds; for example, 5 gives 300000. The product
     * is computed in int before being widened to long.
     */
    private static final long intervalMillis = Constant.TIME_ALARM_EVENTS.intValue() * 60 * 1000;

    @javax.inject.Inject EventStore eventStore;

    public SendEventsAlarm() {
        // Injection happens only when the application instance exists; otherwise eventStore stays
        // null.
        if (GaltetroApplication.getInstance() != null) {
            GaltetroApplication.getInstance().getComponent().inject(this);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (AppUtils.canSendEvents(context)) {
            // On KitKat and later the alarm is one-shot and is cancelled before sending. That lets
            // scheduleAlarm register a fresh one after a successful send, and after a send error
            // for a retry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SendEventsAlarm.cancelAlarm(context);
            }

            eventStore.sendEvents()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(response -> onEventsSent(context, response),
                            error -> {
                                onSubscribeError(error);
                                // Schedules a retry after a failed send. Before KitKat the
                                // repeating alarm is still registered, so isNotScheduled is false
                                // and nothing changes.
                                scheduleAlarm(context);
                            });
        }
    }

    private void onEventsSent(Context context, EventService.EventResponse response) {
        updateAlarm(context);
    }

    private static void onSubscribeError(Throwable error) {
        // Send errors are ignored
    }

    // Reschedules the alarm while events are still pending
    private void updateAlarm(Context context) {
        // With nothing pending, the alarm stops entirely. Before KitKat the repeating alarm is
        // left to fire again.
        if (eventStore.countPendingEvents() == 0) {
            cancelAlarm(context);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                scheduleAlarm(context);
            }
        }
    }

    public static boolean isNotScheduled(Context context) {
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches, so
        // this answers without registering anything.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, SendEventsAlarm.class), PendingIntent.FLAG_NO_CREATE) == null;
    }

    public static void scheduleAlarm(Context context) {
        // Any failure while scheduling is printed and swallowed, so callers never see it.
        try {
            if (isNotScheduled(context)) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, SendEventsAlarm.class), 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, pendingIntent);
                } else {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, intervalMillis, pendingIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelAlarm(Context context) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, SendEventsAlarm.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent itself is what lets isNotScheduled report true afterwards;
        // cancelling only the alarm would leave it existing.
        pendingIntent.cancel();
    }
}
