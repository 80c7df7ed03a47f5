/*
 * Draws a TextView's glyphs with a linear gradient from two colors read from attributes,
 * defaulting to white.
 */
package com.galtetro.app.widget

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class GradientTextView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet?
) : AppCompatTextView(context, attr) {

    init {
        val attrs = with(context.obtainStyledAttributes(attr, com.galtetro.app.R.styleable.GradientTextView)) {
            // Index 1 gives the start color and index 0 the end color.
            Pair(getString(1) ?: "#ffffff", getString(0) ?: "#ffffff"
            ).also { recycle() }
        }

        // Measured once at construction, so the gradient spans only the text set at inflation.
        val width = paint.measureText(text.toString())

        // Runs diagonally from the origin to (width, textSize); the end color is listed twice, so
        // it fills the later half.
        paint.shader =
            LinearGradient(
                0f,
                0f,
                width,
                textSize,
                intArrayOf(Color.parseColor(attrs.first), Color.parseColor(attrs.second), Color.parseColor(attrs.second)),
                null,
                Shader.TileMode.MIRROR
            )
    }
}
