/*
 * Measures a wrapping text view again so its width fits its longest line, not the width its parent
 * offered.
 */
package com.galtetro.app.widget

import android.content.Context
import android.text.Layout
import android.util.AttributeSet
import android.view.View
import com.galtetro.app.R

/**
 * Resizes itself to the smallest possible width, multi-line with wrap
 */
class TightTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int = 0
) : LimitedScalingTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only non-exact widths with more than one line are tightened.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
            (layout.takeIf { it.lineCount > 1 })?.let { layout: Layout ->
                val w = (0 until layout.lineCount).map { layout.getLineWidth(it) }
                        .maxOrNull() ?: return@let
                val width = Math.ceil(w.toDouble()).toInt() + resources.getDimensionPixelSize(R.dimen.big_padding)
                if (width < measuredWidth) {
                    val tightWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                    super.onMeasure(tightWidth, heightMeasureSpec)
                }
            }
        }
    }
}
