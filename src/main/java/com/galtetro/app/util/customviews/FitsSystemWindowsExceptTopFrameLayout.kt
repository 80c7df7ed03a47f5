package com.galtetro.app.util.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout

/**
 * A FrameLayout that pads itself by the system window insets on the left, right and bottom but
 * not on top, so its content can draw under the status bar.
 */
class FitsSystemWindowsExceptTopFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        setPadding(
            insets.systemWindowInsetLeft,
            0,
            insets.systemWindowInsetRight,
            insets.systemWindowInsetBottom
        )
        return insets.replaceSystemWindowInsets(0, insets.systemWindowInsetTop, 0, 0)
    }
}
