/*
 * Stand-in for the Batch SDK's BatchNotificationInterceptor (not served by any registry; own
 * code): lets the app change the notification of a Batch push; by default it is left as built.
 */
package com.batch.android;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

public abstract class BatchNotificationInterceptor {
    public NotificationCompat.Builder getPushNotificationCompatBuilder(Context context, NotificationCompat.Builder defaultBuilder,
                                                                       Bundle pushIntentExtras, int notificationId) {
        return defaultBuilder;
    }

    /** The same for the support library's builder. */
    public android.support.v4.app.NotificationCompat.Builder getPushNotificationCompatBuilder(Context context,
            android.support.v4.app.NotificationCompat.Builder defaultBuilder, Bundle pushIntentExtras, int notificationId) {
        return defaultBuilder;
    }
}
