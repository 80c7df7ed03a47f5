/*
 * Animates views and updates them in batches. hideWithAnimation and showWithAnimation pair a fade
 * on the property animator with a height animation that rewrites layoutParams.height each frame,
 * so surrounding layout moves with it. Both take their duration from the height in dp, with a
 * floor of 200 ms. Hiding leaves the height at 1 px and the view GONE, while showing re-measures
 * and restores the height, so the two can alternate.
 */
package app.ext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import com.galtetro.app.R
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.enable

fun List<View>.setAllAlpha(alpha: Float) {
    for (v in this) {
        v.alpha = alpha
    }
}

fun View.hideWithAnimation() {
    if (visibility == View.GONE) return

    val measuredHeight = this.measuredHeight
    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // The last frame pins height to 1 px without requesting layout; GONE then removes the
            // view when the fade ends.
            if (interpolatedTime == 1.toFloat()) {
                this@hideWithAnimation.layoutParams.height = 1
            } else {
                this@hideWithAnimation.layoutParams.height = measuredHeight - (measuredHeight * interpolatedTime).toInt()
                this@hideWithAnimation.requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean = true
    }

    // Duration is the height in dp read as milliseconds: 900 px at density 2.0 gives 450 ms, while
    // anything up to 200 dp uses the 200 ms floor.
    var animationDuration = (measuredHeight / context.resources.displayMetrics.density).toLong()
    if (animationDuration <= 200) animationDuration = 200

    alpha = 1F
    animate()
        .alpha(0F)
        .setDuration(animationDuration)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                this@hideWithAnimation.visibility = View.GONE
                this@hideWithAnimation.alpha = 1F
            }
        })
    animation.duration = animationDuration
    startAnimation(animation)
}

fun View.showWithAnimation() {
    if (visibility == View.VISIBLE) return

    alpha = 0F
    visibility = View.VISIBLE

    // Requires a View parent. The view is measured at the parent's exact width with unbounded
    // height to learn its natural height before it is collapsed to 1 px.
    val viewParent = parent as View
    measure(
        View.MeasureSpec.makeMeasureSpec(viewParent.width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val measuredHeight = this.measuredHeight
    layoutParams.height = 1

    var animationDuration = (measuredHeight / context.resources.displayMetrics.density).toLong()
    if (animationDuration <= 200) animationDuration = 200

    // Clears any listener left by hideWithAnimation, which would otherwise set the view GONE when
    // this fade ends.
    animate()
        .alpha(1F)
        .setDuration(animationDuration)
        .setListener(null)

    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            var height = (measuredHeight * interpolatedTime).toInt()
            if (height <= 0) height = 1
            // The final frame uses the exact measured height, leaving layoutParams.height at a
            // fixed pixel value.
            this@showWithAnimation.layoutParams.height = if (interpolatedTime == 1F) measuredHeight else height
            this@showWithAnimation.requestLayout()
        }

        override fun willChangeBounds(): Boolean = true
    }

    animation.duration = animationDuration
    startAnimation(animation)
}

fun View.withContext(
    function: Context.() -> Unit
) {
    context?.run(function)
}

fun View.setOnClickListenerDebounce(
        time: Long = 100L,
        function: () -> Unit
) {
    setOnClickListener {
        function()
        // Keep the view disabled for the given time to ignore repeated taps
        enable = false
        after(time) {
            enable = true
        }
    }
}

fun List<View>.setAllVisibility(visibility: Int) {
    for (v in this) {
        v.visibility = visibility
    }
}

fun View.slideInWithBounce(context: Context) {
    this.visibility = View.VISIBLE
    val slideAnimation = AnimationUtils.loadAnimation(
        context,
        R.anim.slide_with_bounce
    )
    this.startAnimation(slideAnimation)
}

fun View.slideOutDownAndHide(context: Context) {
    val slideAnimation = AnimationUtils.loadAnimation(
        context,
        R.anim.slide_out_down
    )
    // Overrides whatever duration the animation resource declares; the view is set GONE only once
    // the animation ends.
    slideAnimation.duration = 1000
    slideAnimation.setAnimationListener(object: Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            this@slideOutDownAndHide.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationStart(animation: Animation?) {}
    })
    this.startAnimation(slideAnimation)
}
