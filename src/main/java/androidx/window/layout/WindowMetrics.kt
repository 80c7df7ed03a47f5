/*
 * Describes a window by its bounds, stored as a Bounds value and handed out as a Rect; equality,
 * hashing and text all derive from those bounds alone.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE") // Bounds is internal to the window artifact, whose package this file shares

package androidx.window.layout

import android.graphics.Rect
import androidx.window.core.Bounds

class WindowMetrics(
    private val _bounds: Bounds,
) {
    /**
     * Lets callers pass a platform Rect, which is wrapped in Bounds so that comparisons go through
     * Bounds.
     */
    constructor(bounds: Rect) : this(Bounds(bounds))

    fun getBounds(): Rect {
        return _bounds.toRect()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WindowMetrics

        if (_bounds != other._bounds) return false

        return true
    }

    override fun hashCode(): Int {
        return _bounds.hashCode()
    }

    override fun toString(): String {
        return buildString {
            append("WindowMetrics")
            append(" { bounds: ")
            // The bounds are printed through getBounds, so the text shows the Rect form rather
            // than the text of Bounds.
            append(getBounds())
            append(" }")
        }
    }

}
