/*
 * Watches touches passing through a RecyclerView and, when a move is mostly horizontal and fast
 * enough, asks the parent to stop intercepting. Last positions and a velocity tracker, reset on
 * each down, are shared by onInterceptTouchEvent and check.
 */
package torvenor.bajoca.lib

import android.view.MotionEvent
import android.view.VelocityTracker
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class TouchListener : RecyclerView.OnItemTouchListener {

  var previousX: Float = 0f
  var previousY: Float = 0f

  var velocity = VelocityTracker.obtain()

  fun check(
    startX: Float,
    startY: Float,
    e2: MotionEvent,
    velocityX: Float,
    swipeListener: () -> Unit
  ) {
    try {
      val diffY = e2.y - startY
      val diffX = e2.x - startX

      // Example: a move from (100,100) to (130,105) gives diffX 30 over diffY 5, past the 20-pixel
      // threshold, so a speed above 50 px/s runs the callback.
      if (abs(diffX) > abs(diffY)) {
        if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
          if (diffX > 0) {
            swipeListener()
          } else {
            swipeListener()
          }
        }
      }
    } catch (exception: Exception) {
      exception.printStackTrace()
    }
  }

  override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
    if (e.action == MotionEvent.ACTION_DOWN) {
      velocity.clear()
      previousX = 0f
      previousY = 0f
    }
    if (e.action == MotionEvent.ACTION_MOVE) {
      if (previousX == e.x) {
        previousX = e.x
        previousY = e.y
        velocity.addMovement(e)
        return false
      }

      velocity.addMovement(e)

      // Zero means no stored position yet, so the first move after a down only records
      // coordinates.
      if (previousX > 0) {
        // Units of 1000 give pixels per second.
        velocity.computeCurrentVelocity(1000)
        check(
            startX = previousX,
            startY = previousY,
            e2 = e,
            velocityX = velocity.xVelocity,
            swipeListener = { rv.parent?.requestDisallowInterceptTouchEvent(true) })
      }

      previousX = e.x
      previousY = e.y
    }
    // Always false, so the RecyclerView keeps handling every event itself.
    return false
  }

  override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
  }

  override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
  }

  companion object {
    private const val SWIPE_THRESHOLD = 20
    private const val SWIPE_VELOCITY_THRESHOLD = 50
  }
}
