/*
 * Queues value animators through animateFloat and animateInt, then startAnimations plays the whole
 * batch together as one AnimatorSet with a single duration, interpolator and end callback.
 * Animators queued after that call form the next batch.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.animation.Interpolator

internal class AnimationRunner {

    /**
     * Animators are kept until startAnimations plays them all together. The list is cleared
     * there.
     */
    private val animators = ArrayList<ValueAnimator>()
    private var animatorSet: AnimatorSet? = null
    /**
     * Reports false before the first startAnimations call, and otherwise reflects only the most
     * recent set.
     */
    val isRunning get() = animatorSet?.isRunning ?: false

    fun animateFloat(from: Float, to: Float, updateListener: (Float) -> Unit) {
        val animation = ValueAnimator.ofFloat(from, to)
        // The cast matches ofFloat, which always produces Float animated values; animateInt relies
        // on ofInt in the same way.
        animation?.addUpdateListener { updateListener(it.animatedValue as Float) }
        animators.add(animation)
    }

    fun animateInt(from: Int, to: Int, updateListener: (Int) -> Unit) {
        val animation = ValueAnimator.ofInt(from, to)
        animation?.addUpdateListener { updateListener(it.animatedValue as Int) }
        animators.add(animation)
    }

    // Calls onEnd when the animation either ends or is cancelled
    class CallbackAnimatorListener(private val onEnd: (() -> Unit)?) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {
            onEnd?.invoke()
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    fun startAnimations(duration: Long, onEnd: (() -> Unit)? = null, interpolator: Interpolator? = null) {
        AnimatorSet().apply {
            setDuration(duration)
            setInterpolator(interpolator)
            playTogether(animators as Collection<Animator>)
            // The queue is cleared only after playTogether has taken the animators, so this batch
            // still runs.
            animators.clear()
            removeAllListeners()
            addListener(CallbackAnimatorListener(onEnd))
            start()
            // The set is stored so that isRunning can query it; any previous set is replaced.
            animatorSet = this
        }
    }
}
