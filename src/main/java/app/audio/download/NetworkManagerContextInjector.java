/*
 * Assigns a Context straight to an AudioHistoryCache's context field after construction.
 */
package app.audio.download;

import android.content.Context;


public final class NetworkManagerContextInjector {
    public static void injectContext(AudioHistoryCache instance, Context context) {
        instance.context = context;
    }
}
