/*
 * Customises push notifications handed over by Batch before they are shown. A NotificationCustom
 * is built from the bundle only when it has a "type" key. A subscription push also reloads init
 * data so the app badge shows the fresh subscription count. sendNotification then sets the content
 * intent, an optional download action and the small icon on the builder. Every PendingIntent takes
 * its request code from the shared static NotificationIdCounter.count, which is raised before each
 * use so that intents from different notifications stay distinct.
 */
package com.galtetro.app.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.batch.android.BatchNotificationInterceptor;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import app.login.usecase.InitDataFetcher;
import com.galtetro.app.gcm.data.model.Notification;
import com.galtetro.app.gcm.data.model.NotificationCustom;
import com.galtetro.app.data.pushtoken.model.NotificationType;
import com.galtetro.app.model.Badge;
import com.galtetro.app.player.notification.NotificationIdCounter;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.notification.OpenNotificationActivity;
import com.galtetro.app.util.BadgeHelper;

public class NotificationInterceptor extends BatchNotificationInterceptor {

    private static final String TAG = "NotificationInterceptor";

    @Override
    public NotificationCompat.Builder getPushNotificationCompatBuilder(Context context, NotificationCompat.Builder builder, Bundle bundle, int i) {
        Log.d(TAG, "Bundle: " + bundle.toString());
        NotificationCustom custom = null;
        // Without a "type" key, custom stays null, so sendNotification attaches no intents and
        // only sets the small icon.
        if (bundle.containsKey("type")) {
            custom = new NotificationCustom(bundle);
        }
        Notification notification = new Notification("", custom);
        if (notification.getCustom() != null && notification.getCustom().getNotificationType() == NotificationType.SUBSCRIPTION)
            refreshSubscriptionsBadge(context);
        return sendNotification(context, notification, builder);
    }


    /**
     * Sets the content intent, the download action for subscriptions and the small icon on the builder.
     */
    public static NotificationCompat.Builder sendNotification(Context context, Notification notification, NotificationCompat.Builder builder) {
        PendingIntent contentIntent;
        PendingIntent intentAction;
        // The counter is raised even when no intent follows; with FLAG_CANCEL_CURRENT, a reused
        // request code would cancel the earlier notification's pending intent.
        NotificationIdCounter.count++;
        if (notification != null && notification.getCustom() != null) {
            Intent intentAux = new Intent(context, OpenNotificationActivity.class);
            intentAux.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentAux.putExtra("notification_extra", notification);
            contentIntent = PendingIntent.getActivity(context, NotificationIdCounter.count, intentAux, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(contentIntent);

            if (notification.getCustom().getNotificationType() != null && notification.getCustom().getNotificationType() == NotificationType.SUBSCRIPTION) {
                // The action gets its own request code: if count was 4 on entry, the content
                // intent uses 5 and the download action uses 6.
                NotificationIdCounter.count++;
                Intent intentAux2 = new Intent(context, MainActivity.class);
                intentAux2.putExtra("subscription_id", notification.getCustom().getObjectId());
                intentAux2.putExtra("download_extra", true);
                intentAction = PendingIntent.getActivity(context, NotificationIdCounter.count, intentAux2, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.addAction(R.drawable.ic_download, context.getString(R.string.download), intentAction);
            }
        }


        builder.setSmallIcon(R.drawable.ic_stat_notification);
        return builder;
    }

    private void refreshSubscriptionsBadge(Context context) {
        // The fetcher comes from the application's component, so the context must belong to a
        // GaltetroApplication.
        InitDataFetcher interactor = ((GaltetroApplication) context.getApplicationContext()).component().get(InitDataFetcher.class);
        interactor.loadWithErrorAction(response -> {
            // The badge is rebuilt from the subscription count in the response, and the fetcher is
            // cancelled after its first result.
            BadgeHelper.updateBadge(new Badge(response.getNumSubscriptions(), 3));
            interactor.cancel();
        }, Throwable::printStackTrace);
    }

}
