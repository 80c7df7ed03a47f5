/*
 * Connects Android memory-trim callbacks to a MemoryTrimTracker for as long as a Completable
 * subscription lasts. Subscribing registers one shared ComponentCallbacks2 object with the
 * Application, and each onTrimMemory level is passed to the tracker. Disposing the subscription
 * unregisters the callbacks.
 */
package app.lifecycle

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import io.reactivex.Completable

class MemoryTrimObserver(
    private val application: Application,
    private val applicationStateTracker: MemoryTrimTracker
) {
    /**
     * The Completable never completes by itself, so the registration stays in place until the
     * subscriber disposes.
     */
    fun createTrimEvents() =
        Completable.create { emitter ->
            application.registerComponentCallbacks(callbacks)

            emitter.setCancellable {
                unregisterCallbacks()
            }
        }

    private fun unregisterCallbacks() {
        application.unregisterComponentCallbacks(callbacks)
    }

    private val callbacks = object : ComponentCallbacks2 {
        override fun onTrimMemory(level: Int) {
            applicationStateTracker.trimMemory(level)
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
            // no-op
        }

        override fun onLowMemory() {
            // no-op
        }
    }
}
