/*
 * Stand-in for the Cast Companion Library (CCL 1, never published) VideoCastConsumerImpl (own
 * code): the callbacks of a cast session, each doing nothing unless overridden.
 */
package com.google.sample.castcompanionlibrary.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;

public class VideoCastConsumerImpl {
    public void onCastAvailabilityChanged(boolean castPresent) {
    }

    public void onConnected() {
    }

    public void onDisconnected() {
    }

    public void onConnectionSuspended(int cause) {
    }

    public void onConnectivityRecovered() {
    }

    public void onFailed(int resourceId, int statusCode) {
    }

    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
    }

    public void onApplicationDisconnected(int errorCode) {
    }

    public void onRemoteMediaPlayerMetadataUpdated() {
    }

    public void onRemoteMediaPlayerStatusUpdated() {
    }
}
