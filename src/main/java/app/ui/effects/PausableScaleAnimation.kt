package app.ui.effects

import android.view.animation.ScaleAnimation
import android.view.animation.Transformation

class PausableScaleAnimation : ScaleAnimation {
    private var paused: Boolean = false
    private var pauseOffset: Long = 0
    constructor(p0: Float, p1: Float, p2: Float, p3: Float, p4: Int, p5: Float, p6: Int, p7: Float) : super(p0, p1, p2, p3, p4, p5, p6, p7)

    fun pause() {
        if (paused) return

        paused = true
        pauseOffset = 0
    }

    fun resume() {
        paused = false
    }

    override fun getTransformation(currentTime: Long, outTransformation: Transformation, scale: Float): Boolean {
        // On the first frame after pausing, the elapsed time is captured once.
        if (this.paused && pauseOffset == 0L) {
            this.pauseOffset = currentTime - this.startTime
        }

        if (this.paused) {
            // Moving the start time forward every frame keeps the elapsed time fixed, which
            // freezes the scale until resume.
            this.startTime = currentTime - this.pauseOffset
        }

        return super.getTransformation(currentTime, outTransformation, scale)
    }
}
