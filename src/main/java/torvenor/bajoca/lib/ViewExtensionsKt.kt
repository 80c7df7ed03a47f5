/*
 * Extension helpers for visibility, inflation, clicks, sibling order, parent lookup and
 * raw-coordinate hit tests. hide and show animate layoutParams.height directly, so hide restores
 * WRAP_CONTENT and alpha when the height reaches zero, leaving the view ready for show.
 */
package torvenor.bajoca.lib

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import androidx.fragment.app.Fragment

var View.visible: Boolean
  get() = visibility == View.VISIBLE
  set(value) {
    // Hidden means GONE, so the getter is also false for INVISIBLE views.
    visibility = if (value) View.VISIBLE else View.GONE
  }

fun View.hide(
  animated: Boolean = false
) {
  if (animated) {
    val originalHeight = this.height

    val anim: ValueAnimator = ValueAnimator.ofInt(
        originalHeight, 0
    )

    // Collapses from the current height to zero over 300 ms.
    anim.duration = 300

    anim.addUpdateListener { animation ->
      layoutParams.height = animation.animatedValue as Int
      requestLayout()
      if (layoutParams.height == 0) {
        visibility = View.GONE
        layoutParams.height = WRAP_CONTENT
        alpha = 1f
        requestLayout()
      }
    }

    anim.start()
  } else {
    visibility = View.GONE
  }
}

fun ValueAnimator.onAnimationEnd(listener: () -> Unit) {
  addListener(object : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {}
    override fun onAnimationCancel(animation: Animator?) {}
    override fun onAnimationStart(animation: Animator?) {}
    override fun onAnimationEnd(animation: Animator?) {
      listener()
    }
  })
}

fun View.show(
  animated: Boolean = false,
  heightDimenRes: Int = 0
) {
  visibility = View.VISIBLE
  if (animated) {
    alpha = 0f
    animate()
        .setDuration(400)
        .alpha(1f)
  }
  // Grows height from zero to the dimension's pixel size; an id of zero or less leaves the layout
  // height unchanged.
  if (heightDimenRes > 0) {
    val anim: ValueAnimator = ValueAnimator.ofInt(0, resources.getDimensionPixelSize(heightDimenRes))
    anim.duration = 300
    anim.addUpdateListener { animation ->
      layoutParams.height = animation.animatedValue as Int
      requestLayout()
    }
    anim.start()
  }
}

private inline fun <reified T> AutoCompleteTextView.onItemClickListener(
  crossinline listener: (T) -> Unit
) {
  onItemClickListener = object : AdapterView.OnItemClickListener {
    override fun onItemClick(adapter: AdapterView<*>, view: View?, index: Int, id: Long) {
      hideKeyboard()
      val item = adapter.getItemAtPosition(index)
      // Reified T allows the type check; clicks on items of other types only run hideKeyboard.
      if (item is T) {
        listener(item)
      }
    }
  }
}

fun View.swapPositionWith(
  nextView: View
) {
  (parent as? ViewGroup)?.let { container ->
    val aIndex = container.indexOfChild(this)
    val bIndex = container.indexOfChild(nextView)
    // Both are removed, then re-added at each other's old index, the lower first so the higher
    // stays valid: with five children, this at 1 and nextView at 3, nextView goes to 1, then this
    // to 3.
    container.removeView(this)
    container.removeView(nextView)
    if (aIndex > bIndex) {
      container.addView(this, bIndex)
      container.addView(nextView, aIndex)
    } else {
      container.addView(nextView, aIndex)
      container.addView(this, bIndex)
    }
  }
}

/**
 * Any state other than VISIBLE, INVISIBLE included, leads to show.
 */
fun View.toggleVisibility() =
  if (this.visibility == View.VISIBLE) {
    hide(
        animated = false
    )
  } else {
    show(
        animated = false,
        heightDimenRes = 0
    )
  }

fun View.findParentById(id: Int): View? = if (this.id == id) {
  this
} else {
  // Checks this view, then each ancestor; null once a parent is not a View.
  parent?.let { (it as? View)?.findParentById(id) }
}

fun MotionEvent.hitTest(
  view: View
): Boolean {
  // Bounds are the view's position on screen, translation included, plus its size. They are
  // compared against raw screen coordinates.
  val location = IntArray(2)
  view.getLocationOnScreen(location)
  val left = location[0].toFloat()
  val right = left + view.width
  val top = location[1].toFloat()
  val bottom = top + view.height
  // Ranges include their edges, so a point on the right or bottom border counts as a hit.
  return (rawX in left..right) && (rawY in top..bottom)
}

var View.enable: Boolean
  get() = isEnabled
  set(value) {
    isEnabled = value
  }

fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View {
  // The group as root supplies layout params even when not attached; the null root below drops the
  // layout's root attributes.
  return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}

fun Activity.inflate(layoutId: Int, attachToRoot: Boolean = false): View {
  return LayoutInflater.from(this).inflate(layoutId, null, attachToRoot)
}

fun Fragment.inflate(layoutId: Int, attachToRoot: Boolean = false): View {
  return LayoutInflater.from(context).inflate(layoutId, null, attachToRoot)
}

fun View.onClick(listener: (v: View) -> Unit) {
  setOnClickListener(listener)
}

fun View.OnClickListener.setClickListeners(
  vararg views: View
): Unit = views.forEach { it.setOnClickListener(this) }

fun View.invisible() {
  visibility = View.INVISIBLE
}

inline var MenuItem.enable: Boolean
  get() = isEnabled
  set(value) = run { isEnabled = value }

fun View.enableStatusBarDarkIcons(
  enabled: Boolean
) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    systemUiVisibility = if (enabled) {
      systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
      // Clears only the light-status-bar bit; below Android M nothing changes.
      systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
  }
}

val View.lastChild: View?
  get() = (this as? ViewGroup)?.let { it.getChildAt(it.childCount - 1) }
