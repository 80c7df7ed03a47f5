package context

import android.content.Context

/**
 * Told by ContextHolder each time a context is attached.
 */
interface ContextListener {
    fun onContextAttached(context: Context)
}
