/*
 * Caps how far the system font scale enlarges this button's text and max width, using the float at
 * index 0 of R.styleable.LimitedScalingTextView, which defaults to 1f.
 */
package com.galtetro.app.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import com.google.android.material.button.MaterialButton
import com.galtetro.app.R

open class LimitedScalingMaterialButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr) {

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
        val scaleMultiplier = if (systemScalingFactor > scalingFactor) {
            scalingFactor
        } else {
            systemScalingFactor
        }

        // textSize already includes fontScale, so it is divided out and multiplied by the capped
        // factor. For example, 32px at fontScale 2.0 with cap 1.3 gives 32 / 2 × 1.3 = 20.8px,
        // while at fontScale 1.0 the size stays 32px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / systemScalingFactor * scaleMultiplier)

        // Integer.MAX_VALUE means no max width is set, so it is left alone.
        if (maxWidth != Integer.MAX_VALUE) {
            maxWidth = (maxWidth.toFloat() * scaleMultiplier).toInt()
        }
    }
}
