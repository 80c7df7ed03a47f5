/*
 * Assigns a Context straight to an AudioDownloadRepository's context field after construction.
 */
package app.audio.download;

import android.content.Context;


public final class ContextInjector {
    public static void injectContext(AudioDownloadRepository instance, Context context) {
        instance.context = context;
    }
}
