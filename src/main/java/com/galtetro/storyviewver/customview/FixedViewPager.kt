/*
 * A ViewPager whose touch interception returns false during a fake drag, and also returns false
 * instead of crashing when the base handler throws IllegalArgumentException.
 */
package com.galtetro.storyviewver.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class FixedViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
        ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return !isFakeDragging && try {
            super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            false
        }
    }

}
