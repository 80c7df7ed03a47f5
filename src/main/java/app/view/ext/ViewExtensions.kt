/*
 * Extensions for an attachment check, the display refresh rate, class-name tags and a list of a
 * group's children.
 */
package app.view.ext

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat

fun View.isAttachedToWindowCompat(): Boolean {
    return ViewCompat.isAttachedToWindow(this)
}

fun Context.refreshRateInSeconds(): Float {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    // Gives the default display's refreshRate, or 60 when no WindowManager is available.
    return wm?.defaultDisplay?.refreshRate ?: 60f
}

fun Any.tag(): String {
    return this::class.java.simpleName
}

fun ViewGroup.views(): List<View> {
    // The list is a snapshot in child order, so later changes to the group do not affect it.
    return ArrayList<View>(childCount).apply {
        for (i in 0 until childCount) {
            add(getChildAt(i))
        }
    }
}
