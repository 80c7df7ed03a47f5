/*
 * Renders ViewPager scrolling as a cube turn: each page is reset to a neutral state and then
 * rotated about the edge it shares with its neighbour, by an angle proportional to its clamped
 * position.
 */
package app.ui.effects

import android.view.View
import androidx.viewpager.widget.ViewPager

class DepthPageTransformer(private val maxDepth: Int = 20) : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        val p = clampPosition(position)
        view.resetPage(p)
        view.applyCubeRotation(p)
    }

    private fun clampPosition(position: Float) = when {
        position < -1.0f -> -1.0f
        position > 1.0f -> 1.0f
        else -> position
    }

    private fun View.resetPage(position: Float) {
        rotationX = 0f
        rotationY = 0f
        rotation = 0f
        scaleX = 1f
        scaleY = 1f
        pivotX = 0f
        pivotY = 0f
        translationY = 0f
        translationX = 0f
        // Only pages clamped to exactly -1 or 1 are hidden; position 0.5 stays visible.
        alpha = if (position <= -1.0f || position >= 1.0f) 0f else 1f
        isEnabled = false
    }

    private fun View.applyCubeRotation(position: Float) {
        // With the default maxDepth of 20 and a 1080 px wide page, the camera distance is 21600.
        cameraDistance = (width * maxDepth).toFloat()
        // Pages left of centre turn on their right edge, so position -0.5 gives -45 degrees about
        // that edge.
        pivotX = if (position < 0) width.toFloat() else 0f
        pivotY = height * 0.5f
        rotationY = 90f * position
    }
}
