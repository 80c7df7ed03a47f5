/*
 * Keeps the current Android Context and notifies registered listeners on each attach. A listener
 * added while a context is present is called once right away. clearContext notifies no one.
 */
package context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ContextHolder {
    @Volatile
    var context: Context? = null
        private set

    /**
     * CopyOnWriteArraySet ignores duplicate listeners, and attachContext iterates over a snapshot
     * taken when the loop starts.
     */
    private val listeners = CopyOnWriteArraySet<ContextListener>()

    fun addListener(listener: ContextListener) {
        context?.let { listener.onContextAttached(it) }
        listeners.add(listener)
    }

    fun clearContext() {
        context = null
    }

    fun attachContext(context: Context) {
        this.context = context
        listeners.forEach { it.onContextAttached(context) }
    }

    fun removeListener(listener: ContextListener) {
        listeners.remove(listener)
    }
}
