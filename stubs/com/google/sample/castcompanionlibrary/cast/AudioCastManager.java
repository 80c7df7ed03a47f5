/*
 * Stand-in for the Cast Companion Library (CCL 1, never published) AudioCastManager (own code).
 * No cast device is ever found here: isConnected() is false, no devices are detected, the
 * playback status is idle, and the remote controls fail with NoConnectionException. Consumers
 * are kept but never called. The route button is hidden.
 */
package com.google.sample.castcompanionlibrary.cast;

import android.view.View;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioCastManager {
    private static final AudioCastManager INSTANCE = new AudioCastManager();
    private final List<VideoCastConsumerImpl> consumers = new CopyOnWriteArrayList<>();

    public static AudioCastManager getInstance() throws CastException {
        return INSTANCE;
    }

    public void addVideoCastConsumer(VideoCastConsumerImpl consumer) {
        consumers.add(consumer);
    }

    public void removeVideoCastConsumer(VideoCastConsumerImpl consumer) {
        consumers.remove(consumer);
    }

    public void addMediaRouterButton(View button) {
        if (button != null) button.setVisibility(View.GONE);
    }

    /** The cast menu item: hidden, as no device can be found. */
    public android.view.MenuItem addMediaRouterButton(android.view.Menu menu, int menuResourceId) {
        android.view.MenuItem item = menu.findItem(menuResourceId);
        if (item != null) item.setVisible(false);
        return item;
    }

    public boolean isConnected() {
        return false;
    }

    public String getDeviceName() {
        return null;
    }

    public int getDevicesDetected() {
        return 0;
    }

    public int getPlaybackStatus() {
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    public int getIdleReason() {
        return MediaStatus.IDLE_REASON_NONE;
    }

    private static NoConnectionException noDevice() {
        return new NoConnectionException();
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw noDevice();
    }

    public boolean isRemoteMediaLoaded() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        return false;
    }

    public boolean isRemoteAudioPlaying() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        return false;
    }

    public boolean isRemoteAudioPaused() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        return false;
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw noDevice();
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw noDevice();
    }

    public void loadMedia(MediaInfo media, boolean autoPlay) throws TransientNetworkDisconnectionException, NoConnectionException {
        throw noDevice();
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        throw noDevice();
    }

    public void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        throw noDevice();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        throw noDevice();
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        throw noDevice();
    }

    public void seekAndPlay(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        throw noDevice();
    }

    public void incrementVolume(double delta) throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        throw noDevice();
    }
}
