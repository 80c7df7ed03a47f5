/*
 * Sets an AudioQueueRepository's context field directly, after the repository has been
 * constructed.
 */
package app.di.dispatch;

import android.content.Context;


public final class DispatcherContextInjector {
    public static void injectContext(AudioQueueRepository instance, Context context) {
        instance.context = context;
    }
}
