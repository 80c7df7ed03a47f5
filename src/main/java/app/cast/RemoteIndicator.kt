/*
 * Tints the media route button's remote indicator: a themed context resolves the indicator
 * drawable from the button style, which is tinted and set back on the button.
 */
package app.cast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.mediarouter.app.MediaRouteButton
import com.galtetro.app.R

fun MediaRouteButton.tintRemoteIndicator(colorId: Int) {
    val context = ContextThemeWrapper(context, R.style.Theme_MediaRouter)
    val ta = context.obtainStyledAttributes(null,
        androidx.mediarouter.R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0)
    // Remote indicator drawable of the media route button style
    val drawable = ta.getDrawable(2)
    ta.recycle()

    // The color is resolved with the button's own context, because the local context is the themed
    // wrapper; a null drawable is set unchanged.
    drawable?.let { DrawableCompat.setTint(it, ContextCompat.getColor(this.context, colorId)) }
    setRemoteIndicatorDrawable(drawable)
}
