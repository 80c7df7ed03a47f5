package app.audio.download;

import android.content.Context;

import members.InstanceInjector;

public final class ContextInjector implements InstanceInjector<AudioDownloadRepository> {
    /**
     * Assigns the field directly, so whatever context is passed, including null, is stored.
     */
    public static void injectContext(AudioDownloadRepository instance, Context context) {
        instance.context = context;
    }
}
