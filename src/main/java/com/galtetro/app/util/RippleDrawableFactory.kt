/*
 * Builds ripple drawables in one ripple colour, bounded by a rounded-rectangle mask filled with
 * the shape colour.
 */
package com.galtetro.app.util

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape

class RippleDrawableFactory(private val shapeColor: Int, private val rippleColor: Int) {

    private fun createMaskDrawable(color: Int): Drawable {
        // Eight values give an x and y radius of 3 px for each of the four corners.
        val radius = FloatArray(8).apply { fill(3F) }
        val r = RoundRectShape(radius, null, null)
        val drawable = ShapeDrawable(r)
        drawable.paint.color = color
        return drawable;
    }

    /**
     * Content is null, so only the ripple is drawn, clipped to the mask shape.
     */
    fun createRippleDrawable(): Drawable = RippleDrawable(
        ColorStateList.valueOf(rippleColor),
        null,
        createMaskDrawable(shapeColor))

}
