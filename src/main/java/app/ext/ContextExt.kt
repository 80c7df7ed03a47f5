package app.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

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

/**
 * The color that the theme gives the attribute [attr]: a color resource it points at, else the
 * color value written in the theme.
 */
@ColorInt
fun Context.getAttrColor(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return if (typedValue.resourceId != 0) ContextCompat.getColor(this, typedValue.resourceId) else typedValue.data
}

/** Static form for callers that name the holder: ContextExt.getAttrColor(context, attr). */
object ContextExt {
    @JvmStatic
    @ColorInt
    fun getAttrColor(context: Context, @AttrRes attr: Int): Int = context.getAttrColor(attr)
}
