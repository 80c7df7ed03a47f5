package com.galtetro.app.player.notification;

/**
 * The running number that push notifications and their PendingIntents take as id and request code,
 * so that each stays apart from the earlier ones.
 */
public final class NotificationIdCounter {

    public static int count = 0;

    private NotificationIdCounter() {
    }
}
