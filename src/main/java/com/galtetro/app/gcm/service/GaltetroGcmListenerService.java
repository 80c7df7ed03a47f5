/*
 * Turns incoming push messages into system notifications. onMessageReceived drops messages with a
 * com.batch key, parses the custom JSON into a NotificationCustom and passes it with the text to
 * showNotification. The notification opens OpenNotificationActivity with the Notification as an
 * extra. Subscription pushes also get a download action and start an init data reload that updates
 * the badge. The static NotificationIdCounter.count is shared across calls and supplies both the
 * PendingIntent request codes and the notification ids.
 */
package com.galtetro.app.gcm.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import app.login.usecase.InitDataFetcher;
import com.galtetro.app.data.login.data.InitDataResponse;
import com.galtetro.app.gcm.data.model.Notification;
import com.galtetro.app.gcm.data.model.NotificationCustom;
import com.galtetro.app.data.pushtoken.model.NotificationType;
import com.galtetro.app.model.Badge;
import com.galtetro.app.player.notification.NotificationIdCounter;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.notification.OpenNotificationActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.BadgeHelper;

public class GaltetroGcmListenerService extends GcmListenerService {

    @javax.inject.Inject InitDataFetcher initDataInteractor;

    @Override
    public void onCreate() {
        // Injection must follow super.onCreate, and onCreate runs before any message is delivered,
        // so initDataInteractor is set by the time loadInitData needs it.
        super.onCreate();
        ((GaltetroApplication) getApplication()).getComponent().inject(this);
    }

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d("PUSH ###########", "From " + data.toString());
        // Such messages are dropped entirely: no notification is shown and no data is reloaded.
        if (data.containsKey("com.batch")) {
            return;
        }

        String message = data.getString("message");
        String custom = data.getString("custom");

        Log.d("MyGcmListenerService", "From: " + from);
        Log.d("MyGcmListenerService", "Message: " + message);
        Log.d("MyGcmListenerService", "Bundle: " + data.toString());

        // Gson returns null for a missing custom string, so the Notification may carry a null
        // custom; malformed JSON throws JsonSyntaxException out of this method before anything is
        // shown.
        NotificationCustom notificationCustom = new Gson().fromJson(custom, NotificationCustom.class);

        Notification notification = new Notification(message, notificationCustom);

        showNotification(this, notification);

        // The reload starts only after the notification has been handed to showNotification.
        if (notification.getCustom() != null && notification.getCustom().getNotificationType() == NotificationType.SUBSCRIPTION) {
            loadInitData();
        }
    }


    public static void showNotification(Context context, Notification notification) {
        // Advancing the counter first gives this PendingIntent a request code that no earlier
        // notification used, so FLAG_CANCEL_CURRENT does not replace another notification's tap
        // intent.
        NotificationIdCounter.count++;
        Intent intent = new Intent(context, OpenNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notification_extra", notification);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationIdCounter.count, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(notification.getMessage())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        if (notification.getCustom() != null && notification.getCustom().getNotificationType() != null && notification.getCustom().getNotificationType() == NotificationType.SUBSCRIPTION) {
            NotificationIdCounter.count++;
            Intent downloadIntent = new Intent(context, MainActivity.class);
            downloadIntent.putExtra("subscription_id", notification.getCustom().getObjectId());
            downloadIntent.putExtra("download_extra", true);
            PendingIntent downloadPendingIntent = PendingIntent.getActivity(context, NotificationIdCounter.count, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.addAction(R.drawable.ic_download, context.getString(R.string.download), downloadPendingIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // Without a manager nothing is posted, but the counter has already advanced.
        if(notificationManager == null) return;

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id is the app version code as text, so each app version registers
                // its own low-importance channel.
                String channelId = "" + AppUtils.getVersionCode(context);
                NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.settings_notifications), NotificationManager.IMPORTANCE_LOW);
                notificationBuilder.setChannelId(channelId);
                notificationManager.createNotificationChannel(channel);
            }

            // Post-increment uses the counter's current value as the id and then moves it on.
            // Starting from 0, the tap code is 1, a subscription's download code is 2, the
            // notification id is 2 and the counter ends at 3. Without the action the id is 1 and
            // the counter ends at 2.
            notificationManager.notify(NotificationIdCounter.count++, notificationBuilder.build());
        } catch (RuntimeException e) {
            // On a RuntimeException only the notify step is retried, posted later to the main
            // thread through a Handler on the application's main looper.
            new Handler(GaltetroApplication.getAppContext().getMainLooper()).post(() -> postNotification(notificationManager, notificationBuilder));
        }
    }

    private static void postNotification(NotificationManager notificationManager, NotificationCompat.Builder notificationBuilder){
        // Takes the counter's current value as the id and advances it, as the direct path does.
        notificationManager.notify(NotificationIdCounter.count++, notificationBuilder.build());
    }

    private void loadInitData() {
        initDataInteractor.loadWithErrorAction(this::onInitDataLoaded, Throwable::printStackTrace);
    }

    private void onInitDataLoaded(InitDataResponse initDataResponse) {
        // The badge takes its count from the subscription total in the response.
        BadgeHelper.updateBadge(new Badge(initDataResponse.getNumSubscriptions(), 3));
        initDataInteractor.cancel();
    }

}
