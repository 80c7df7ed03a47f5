/*
 * Registers and unregisters a component as the receiver of media button events by passing it
 * straight to the audio manager's deprecated calls, whose warnings each method suppresses.
 */
package com.galtetro.app.remote;

import android.content.ComponentName;
import android.media.AudioManager;

/** Registers the receiver of the headset's and the lock screen's media buttons. */
public class MediaButtonHelper {

    /**
     * Private, so the class is only used through its static methods.
     */
    private MediaButtonHelper() {
    }

    @SuppressWarnings("deprecation")
    public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
        audioManager.registerMediaButtonEventReceiver(receiver);
    }

    @SuppressWarnings("deprecation")
    public static void unregisterMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
        audioManager.unregisterMediaButtonEventReceiver(receiver);
    }
}
