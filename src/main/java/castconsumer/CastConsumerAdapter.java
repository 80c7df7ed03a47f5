package castconsumer;

import com.google.android.gms.cast.ApplicationMetadata;

/**
 * Base for listeners of the cast manager's remote-playback events: every callback does nothing
 * until a subclass overrides it. Written from its subclass (app.cast2.CastPlayerConsumer).
 */
public abstract class CastConsumerAdapter {

    public void onRemoteMediaPlayerStatusUpdated() {}

    public void onRemoteMediaPlayerMetadataUpdated() {}

    public void onDisconnected() {}

    public void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched) {}

    public void onApplicationDisconnected(int statusCode) {}

    public void onCastStateChanged() {}

    public void onReconnected() {}

    public void onOperationResult(int operation, int statusCode) {}

    public void onConnectionSuspended(int cause) {}
}
