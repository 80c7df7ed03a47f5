package app.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * False for an activity that is finishing or destroyed (or a wrapper around one): nothing should
 * be shown on it any more. Any other context is alive.
 */
fun Context.isContextAlive(): Boolean = when (this) {
    is Activity -> !isFinishing && !isDestroyed
    is ContextWrapper -> baseContext?.let { it === this || it.isContextAlive() } ?: true
    else -> true
}

/** The same check for a context that may be missing (a missing one is not alive). */
@JvmName("isContextAliveOrMissing")
fun isContextAlive(context: Context?): Boolean = context?.isContextAlive() ?: false
