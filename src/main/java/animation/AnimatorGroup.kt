package animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.animation.Interpolator

class AnimatorGroup {
    /**
     * Emptied by startAll, so each run plays only the animators added since the previous one.
     */
    private val animators = mutableListOf<ValueAnimator>()
    private var animatorSet: AnimatorSet? = null

    /**
     * 添加float动画
     * @param from 起始值
     * @param to 结束值
     * @param listener 监听回调
     */
    fun addFloatAnimator(from: Float, to: Float, listener: (Float) -> Unit) {
        val animation = ValueAnimator.ofFloat(from, to)
        animation?.addUpdateListener {
            listener(it.animatedValue as Float)
        }
        animators.add(animation)
    }

    /**
     * 添加int动画
     * @param from 起始值
     * @param to 结束值
     * @param listener 监听回调
     */
    fun addIntAnimator(from: Int, to: Int, listener: (Int) -> Unit) {
        val animation = ValueAnimator.ofInt(from, to)
        animation?.addUpdateListener {
            listener(it.animatedValue as Int)
        }
        animators.add(animation)
    }

    /**
     * 是否处于运行中
     */
    fun isRunning(): Boolean = animatorSet?.isRunning ?: false

    /**
     * 开始动画
     * @param duration 动画时长
     * @param listener 动画完成监听（正常结束，或中途取消）
     * @param interpolator 插值器
     */
    fun startAll(duration: Long, listener: (() -> Unit)? = null, interpolator: Interpolator? = null) {
        animatorSet = AnimatorSet().apply {
            setDuration(duration)
            this.interpolator = interpolator
            // The set's duration applies to every animator added so far. Animators added later are
            // not part of this run.
            playTogether(animators as Collection<Animator>)
            animators.clear()
            start()
            removeAllListeners()
            // Listeners are replaced after start(), so only this call's callback is notified of
            // end or cancel.
            addListener(CompletionListener(listener))
        }
    }

    private class CompletionListener(private val onEnd: (() -> Unit)?) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {
            onEnd?.invoke()
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }
}
