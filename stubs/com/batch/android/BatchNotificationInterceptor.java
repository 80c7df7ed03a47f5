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
}
