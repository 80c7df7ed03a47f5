/*
 * Stand-in for the Cast Companion Library (CCL 2, not served by any registry) VideoCastConsumer
 * (own code): the callbacks through which the library's VideoCastManager tells the consumers added
 * to it of the cast device's connection and of its remote player's status and media. Written from
 * the app's consumer (castconsumer.CastConsumerAdapter, app.cast2.CastPlayerConsumer).
 */
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;

public interface VideoCastConsumer {
    /** The device's receiver application runs: launched for this session, or joined. */
    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    /** The receiver application stopped, e.g. another sender took the device over. */
    void onApplicationDisconnected(int errorCode);

    /** The device is no longer connected. */
    void onDisconnected();

    void onConnectionSuspended(int cause);

    void onReconnected();

    /** The cast state changed: a device found, connecting, connected or disconnected. */
    void onCastStateChanged();

    void onOperationResult(int operation, int statusCode);

    /** The remote player's state, position or idle reason changed. */
    void onRemoteMediaPlayerStatusUpdated();

    /** The media loaded on the remote player changed. */
    void onRemoteMediaPlayerMetadataUpdated();
}
