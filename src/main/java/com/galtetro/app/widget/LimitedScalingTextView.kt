/*
 * Limits font-scale enlargement of this text view, once at construction, to the float at index 0
 * of R.styleable.LimitedScalingTextView. The default of 1f allows no growth beyond the unscaled
 * size.
 */
package com.galtetro.app.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.galtetro.app.R
import logging.Logger

open class LimitedScalingTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        readAttributes(attrs)
    }

    private fun readAttributes(attributeSet: AttributeSet) {
        context.obtainStyledAttributes(attributeSet, R.styleable.LimitedScalingTextView, 0, 0).apply {
            setMaxScalingFactor(getFloat(0, 1f))
            recycle()
        }
    }

    private fun setMaxScalingFactor(scalingFactor: Float) {
        val systemScalingFactor = context.resources.configuration.fontScale
        Logger.log("systemScalingFactor:$systemScalingFactor maxScalingFactor:$scalingFactor")
        // The multiplier is min(fontScale, cap). With fontScale 1.5 and cap 1.2, a 30px size
        // becomes 30 / 1.5 × 1.2 = 24px, and a maxWidth of 200 becomes 240.
        val scaleMultiplier = if (systemScalingFactor > scalingFactor) {
            scalingFactor
        } else {
            systemScalingFactor
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / systemScalingFactor * scaleMultiplier)

        if (maxWidth != Integer.MAX_VALUE) {
            maxWidth = (maxWidth.toFloat() * scaleMultiplier).toInt()
        }
    }
}
