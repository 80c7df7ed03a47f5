/*
 * A CoordinatorLayout whose touch interception can be switched off: while enableHeaderScroll is
 * true it never intercepts, so events go to its children.
 */
package com.galtetro.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.coordinatorlayout.widget.CoordinatorLayout

class PodcastCoordinatorLayout(context: Context, attrs: AttributeSet) : CoordinatorLayout(context, attrs) {

    var enableHeaderScroll: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (enableHeaderScroll)  return false else super.onInterceptTouchEvent(ev)
    }
}
