package castconsumer;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;

/**
 * Base for listeners of the cast manager's remote-playback events: every callback does nothing
 * until a subclass overrides it. Written from its subclass (app.cast2.CastPlayerConsumer).
 */
public abstract class CastConsumerAdapter implements VideoCastConsumer {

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
