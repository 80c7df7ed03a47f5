/*
 * Registers and unregisters the lock screen remote control with the audio manager; each call hands
 * over the platform client that the wrapper holds, so one wrapper always registers and unregisters
 * the same client.
 */
package com.galtetro.app.remote;

import android.media.AudioManager;

/** Registers the old player's lock screen remote control with the audio manager. */
@SuppressWarnings("deprecation")
public class RemoteControlHelper {

    /**
     * Private, so the class is only used through its static methods.
     */
    private RemoteControlHelper() {
    }

    public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat client) {
        audioManager.registerRemoteControlClient(client.getActualRemoteControlClientObject());
    }

    public static void unregisterRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat client) {
        audioManager.unregisterRemoteControlClient(client.getActualRemoteControlClientObject());
    }
}
