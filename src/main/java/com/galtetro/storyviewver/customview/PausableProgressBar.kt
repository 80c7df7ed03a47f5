/*
 * Draws one story progress segment as a fill view that scales from zero to full width over a set
 * duration, with a track view showing a filled or unfilled background in its place. startProgress
 * builds a PausableScaleAnimation, and pause and resume act on it. Its listener reports onStart
 * once per run and reports onEnd after a short delay. All methods share the started flag, the
 * current animation and the pending delayJob.
 */
package com.galtetro.storyviewver.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import app.ui.effects.PausableScaleAnimation
import com.galtetro.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PausableProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * The scope is created lazily, on the first run end, and its supervisor job keeps one failed
     * delay from cancelling later ones.
     */
    private val job by lazy { SupervisorJob() }
    private val scope by lazy { CoroutineScope(Dispatchers.IO + job) }
    private var delayJob: Job? = null

    private var duration: Long = ANIMATION_DURATION

    private lateinit var fillView: View
    private lateinit var trackView: View

    private var animation: PausableScaleAnimation? = null
    var callback: ProgressCallback? = null
    private var started = false

    /**
     * Also ends a live run: it cancels any pending delayed end, clears started and, if an
     * animation exists, cancels it with its listener removed and reports onEnd at once, keeping
     * the reference.
     */
    private fun setTrackVisible(visible: Boolean) {
        if (visible) {
            trackView.setBackgroundResource(R.drawable.story_progress_background_filled)
        }
        trackView.visibility = if (visible) VISIBLE else GONE
        delayJob?.cancel()
        started = false
        if (animation != null) {
            val animation = animation!!
            animation.setAnimationListener(null)
            animation.cancel()
            if (callback != null) callback!!.onEnd()
        }
    }

    /**
     * Unlike setTrackVisible, this never calls onEnd, and it drops the animation, so pause, resume
     * and setDuration then do nothing to a run.
     */
    fun cancelAnimation() {
        delayJob?.cancel()
        started = false
        if (animation != null) {
            val animation = animation!!
            animation.setAnimationListener(null)
            animation.cancel()
            this.animation = null
        }
    }

    fun pause() {
        animation?.pause()
    }

    fun resume() {
        animation?.resume()
    }

    // -- UI Methods
    fun showTrack() {
        setTrackVisible(true)
    }

    /**
     * With the listener removed, no onEnd follows, and started and delayJob are left unchanged.
     */
    fun showFilled() {
        trackView.setBackgroundResource(R.drawable.story_progress_background_filled)
        trackView.visibility = VISIBLE
        if (animation != null) {
            val animation = animation!!
            animation.setAnimationListener(null)
            animation.cancel()
        }
    }

    fun hideTrack() {
        setTrackVisible(false)
    }

    fun showUnfilled() {
        trackView.setBackgroundResource(R.drawable.story_progress_background_not_filled)
        trackView.visibility = VISIBLE
        if (animation != null) {
            val animation = animation!!
            animation.setAnimationListener(null)
            animation.cancel()
        }
    }

    fun startProgress() {
        trackView.visibility = GONE
        // A zero or negative duration falls back to 9000 ms.
        if (duration <= 0) duration = ANIMATION_DURATION
        // Scales X from 0 to 1 with Y fixed at 1 around pivot x 0, so the fill grows from the left
        // edge.
        animation = PausableScaleAnimation(0f, 1f, 1f, 1f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f)
        animation!!.apply {
            setDuration(this@PausableProgressBar.duration)
            setInterpolator(LinearInterpolator())
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // Only the first start of a run calls onStart, until started is cleared by a
                    // reported end or a reset.
                    if (started) return
                    started = true
                    fillView.visibility = VISIBLE
                    if (callback != null) callback!!.onStart()
                }

                override fun onAnimationEnd(animation: Animation) {
                    // Replaces any earlier pending end, waits 200 ms off the main thread, then
                    // clears started and calls onEnd on the main thread.
                    delayJob?.cancel()
                    delayJob =
                        scope.launch {
                            delay(END_DELAY)
                            withContext(Dispatchers.Main) {
                                started = false
                                if (callback != null) callback!!.onEnd()
                            }
                        }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            setFillAfter(true)
            fillView.startAnimation(this)
        }
    }

    /**
     * When an animation exists, this restarts it from zero with the new duration; otherwise the
     * value only affects the next startProgress.
     */
    fun setDuration(duration: Long) {
        this.duration = duration
        if (animation != null) {
            cancelAnimation()
            startProgress()
        }
    }

    // -- Callback
    interface ProgressCallback {
        fun onStart()
        fun onEnd()
    }

    companion object {
        // Default length of one progress run, in milliseconds
        const val ANIMATION_DURATION = 9 * 1000L
        private const val END_DELAY = 200L
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_pausable_progress_bar, this)
        fillView = findViewById(R.id.fill_view)
        trackView = findViewById(R.id.track_progress_view)
    }
}
