package app.audio.download;

import android.content.Context;

import members.InstanceInjector;

public final class NetworkManagerContextInjector implements InstanceInjector<AudioHistoryCache> {
    /**
     * Assigns the field directly, so whatever context is passed, including null, is stored.
     */
    public static void injectContext(AudioHistoryCache instance, Context context) {
        instance.context = context;
    }
}
