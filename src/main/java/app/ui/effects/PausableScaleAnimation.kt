/*
 * Scale animation that can be frozen: while paused, every frame moves startTime forward so the
 * elapsed time stays where it was at the first paused frame, and resume lets time run on from
 * there.
 */
package app.ui.effects

import android.view.animation.ScaleAnimation
import android.view.animation.Transformation

class PausableScaleAnimation : ScaleAnimation {
    private var paused: Boolean = false
    private var pauseOffset: Long = 0
    constructor(fromX: Float, toX: Float, fromY: Float, toY: Float, pivotXType: Int, pivotXValue: Float, pivotYType: Int, pivotYValue: Float) : super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue)

    fun pause() {
        if (paused) return

        paused = true
        pauseOffset = 0
    }

    fun resume() {
        paused = false
    }

    override fun getTransformation(currentTime: Long, outTransformation: Transformation, scale: Float): Boolean {
        // A pauseOffset of 0 means the elapsed time is not captured yet; for example, pausing 300
        // ms in makes later frames set startTime to currentTime minus 300.
        if (this.paused && pauseOffset == 0L) {
            this.pauseOffset = currentTime - this.startTime
        }

        if (this.paused) {
            this.startTime = currentTime - this.pauseOffset
        }

        return super.getTransformation(currentTime, outTransformation, scale)
    }
}
