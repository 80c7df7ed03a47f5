/*
 * Turns raw touches into tap, vertical swipe and long-press callbacks that subclasses override.
 * onTouch records the time and point of each down, reports a tap on up when the touch was quick
 * and short, and forwards every event to a GestureDetector whose inner FlingListener reports
 * flings and long presses. onViewTouched sees each event first, and its result is ignored.
 */
package app.ui.effects

import android.annotation.SuppressLint
import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

open class SwipeGestureListener(context: Activity) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, FlingListener())

    private var startTime : Long = 0
    private var startX : Float = 0.toFloat()
    private var startY : Float = 0.toFloat()

    private fun now() = System.currentTimeMillis()

    /**
     * A tap needs less than 200 ms since the last down and less than 150 px of summed travel; 100
     * px right plus 60 px down is 160, so that is not a tap.
     */
    private fun isTap(downX: Float, upX: Float, downY: Float, upY: Float) : Boolean {
        val delta = 200
        val moved = this.now() - this.startTime < delta // delta of 200 ms for a tap
        val pixels: Float = 150.toFloat()
        val didntMove: Boolean = Math.abs(upX - downX) + Math.abs(upY - downY) < pixels
        return moved && didntMove
    }

    open fun onViewTouched(v: View, event: MotionEvent): Boolean { return false }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        onViewTouched(v, event)

        when(event.action){
            MotionEvent.ACTION_DOWN -> {
                this.startTime = this.now()
                this.startX = event.x
                this.startY = event.y
            }
            MotionEvent.ACTION_UP -> {
                if (this.isTap(this.startX, event.x, this.startY, event.y)) {
                    this.onTap(v)
                }
            }
        }

        // The detector's answer alone decides whether the touch is consumed, so a detected tap
        // does not change it.
        return gestureDetector.onTouchEvent(event)
    }

    open fun onTap(v: View?) { }

    open fun onSwipeDown() { }
    open fun onSwipeUp() { }
    open fun onLongPress2() { }

    companion object {
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }

    private inner class FlingListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning true makes onTouch consume the down, so the view keeps receiving the rest of
         * the gesture.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            try {
                // A missing start event counts as y 0; positive travel means the finger moved down
                // the screen.
                val distanceY = e2.y - (e1?.y?:0f)
                if (Math.abs(distanceY) > SWIPE_THRESHOLD
                        && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (distanceY > 0) {
                        this@SwipeGestureListener.onSwipeDown()
                    } else {
                        this@SwipeGestureListener.onSwipeUp()
                    }
                    return true
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            return false
        }

        override fun onLongPress(e: MotionEvent) {
            this@SwipeGestureListener.onLongPress2()
        }
    }
}
