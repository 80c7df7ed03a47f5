/*
 * Schedules a one-shot alarm that makes PartialEventStore store its events when it fires.
 * scheduleStoreEvents cancels any pending alarm, calls removeEvents, sets a new alarm 40 s or 1 s
 * ahead and then calls onStoreScheduled. scheduleDelayedStore pushes the alarm back 40 s without
 * calling removeEvents. All methods build the same intent with request code 0, so each new alarm
 * replaces or cancels the previous one.
 */
package com.galtetro.app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.core.events.partial.PartialEventStore;

import java.util.concurrent.TimeUnit;

public class StorePartialEventAlarm extends WakefulBroadcastReceiver {

    @javax.inject.Inject PartialEventStore partialEventStore;

    public StorePartialEventAlarm() {
        // Injection happens only when the application instance exists; otherwise partialEventStore
        // stays null.
        if (GaltetroApplication.getInstance() != null) {
            GaltetroApplication.getInstance().getComponent().inject(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        partialEventStore.storeEvents();
    }

    public static void scheduleStoreEvents(Context context, boolean delayed) {
        StorePartialEventAlarm.cancelStoreEvents(context);
        // delayed gives 40000 ms and otherwise 1000 ms.
        StorePartialEventAlarm.setStoreAlarm(context, delayed ? TimeUnit.SECONDS.toMillis(40) : TimeUnit.SECONDS.toMillis(1));
        PartialEventStore.onStoreScheduled();
    }

    public static void scheduleDelayedStore(Context context) {
        StorePartialEventAlarm.cancelStoreEventsAlarm(context, false);
        StorePartialEventAlarm.setStoreAlarm(context, TimeUnit.SECONDS.toMillis(40));
    }

    public static void cancelStoreEvents(Context context) {
        StorePartialEventAlarm.cancelStoreEventsAlarm(context, true);
    }

    public static void cancelStoreEventsAlarm(Context context, boolean removeEvents) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, StorePartialEventAlarm.class), 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        // Only cancelStoreEvents passes true; the delayed reschedule keeps the events.
        if(removeEvents) {
            PartialEventStore.removeEvents();
        }
    }

    private static void setStoreAlarm(Context context, long delay) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, StorePartialEventAlarm.class), 0);
        // setExact is used from KitKat on, where plain set may be deferred. Earlier versions' set
        // already fires at the given time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
        }
    }
}
