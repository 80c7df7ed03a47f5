/*
 * Draws a check-mark selection overlay that reuses the mosaic image layout but loads no images and
 * sets no rounded background of its own. Taps and long presses flip selected, play the Lottie
 * check forward or backward and report the change through callback. showCheckState instead sets
 * the state with no animation and no callback. The forward run holds its last frame when done. The
 * reverse run fades the mask and frees the composition, so the next selection loads it anew.
 */
package com.galtetro.app.ui.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.galtetro.app.R
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.fadeIn
import com.galtetro.app.util.fadeOut
import app.binding.MosaicImageBinding
import torvenor.bajoca.lib.visible
import com.airbnb.lottie.LottieDrawable

/**
 * Same select and deselect animation as GaltetroImageView, but always selectable.
 */
class SelectUnselectWidget(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var selected = false

    /**
     * Only read in this class, never reassigned, so the tap guards always pass.
     */
    private var selectable = true

    /**
     * Told of each tap-driven change and of each animation end or cancel; may be null.
     */
    var callback: SelectUnselectCallback? = null

    interface SelectUnselectCallback {
        fun onSelectionChanged(selected: Boolean)
        fun onAnimationFinished()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private lateinit var binding: MosaicImageBinding

    init {
        // Clickable from the start, because selection here needs no enabling call.
        setClickable(true)
        binding = MosaicImageBinding.inflate(LayoutInflater.from(context), this)
        setOnClickListener { listener ->
            if (selectable) setSelectedInner(!selected)
        }
        setOnLongClickListener {
            if (selectable) setSelectedInner(!selected)
            // Consuming the long press means it flips selection once and no click follows.
            return@setOnLongClickListener true
        }
    }

    /**
     * Tap path: stores the state, animates, then reports through callback.
     */
    private fun setSelectedInner(isSelected: Boolean) {
        selected = isSelected
        if (selected) onSelected() else onDeselected()
    }

    private fun onSelected() {
        showSelectedState()
        callback?.onSelectionChanged(true)
    }

    private fun onDeselected() {
        animateDeselect()
        callback?.onSelectionChanged(false)
    }

    private fun animateDeselect() {
        AppLog.debug("Audio refresh deselect")
        // Clears the selection listener so it cannot pin the check to its last frame during the
        // reverse run.
        binding.lavCheck.removeAllAnimatorListeners()
        binding.lavCheck.addAnimatorListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    if (binding.audioImgMask.visible)
                        binding.audioImgMask.fadeOut()
                    // Listeners are removed inside before the cancel, so this handler is not
                    // re-entered.
                    releaseAnimation()
                    callback?.onAnimationFinished()
                }

                override fun onAnimationCancel(animation: Animator) {
                    if (binding.audioImgMask.visible)
                        binding.audioImgMask.fadeOut()
                    releaseAnimation()
                    callback?.onAnimationFinished()
                }

                override fun onAnimationRepeat(animation: Animator) {}
            }
        )
        // Negative speed runs from the last frame back to the first, at three times forward speed.
        binding.lavCheck.setSpeed(-3f)
        binding.lavCheck.playAnimation()
    }

    private fun showSelectedState() {
        AppLog.debug("Audio refresh selected")
        binding.audioImgMask.visibility = View.GONE
        binding.audioImgMask.alpha = 1f
        // Stops any reverse run and drops its listener, so that listener cannot release the
        // composition loaded next.
        releaseAnimation()
        playSelectedAnimation()
        binding.lavCheck.visibility = View.VISIBLE
        binding.audioImgMask.fadeIn()
        binding.lavCheck.setSpeed(1f)
        binding.lavCheck.playAnimation()
        binding.lavCheck.addAnimatorListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    binding.lavCheck.removeAllAnimatorListeners()
                    // Holds the final frame so the check stays fully drawn.
                    binding.lavCheck.progress = 1f
                    callback?.onAnimationFinished()
                }

                override fun onAnimationCancel(animation: Animator) {
                    binding.lavCheck.removeAllAnimatorListeners()
                    binding.lavCheck.progress = 1f
                    callback?.onAnimationFinished()
                }

                override fun onAnimationRepeat(animation: Animator) {}
            }
        )
    }

    private fun playSelectedAnimation() {
        binding.lavCheck.setCacheComposition(true)
        binding.lavCheck.enableMergePathsForKitKatAndAbove(true)
        binding.lavCheck.setAnimation(R.raw.selected_animation)
    }

    /**
     * Removes listeners before cancelling, then clears the composition and the drawable so the
     * check shows nothing.
     */
    private fun releaseAnimation() {
        AppLog.debug("Audio refresh destroy")
        binding.lavCheck.removeAllAnimatorListeners()
        binding.lavCheck.cancelAnimation()
        val drawable = binding.lavCheck.drawable
        if (drawable is LottieDrawable) drawable.clearComposition()
        binding.lavCheck.setImageDrawable(null)
    }

    /**
     * Sets the state with no animation or callback. A progress of 0 loads the check and jumps to
     * its last frame; any other progress is kept.
     */
    fun showCheckState(isSelected: Boolean) {
        selected = isSelected
        binding.audioImgMask.alpha = 1f
        binding.audioImgMask.visible = isSelected
        binding.lavCheck.visible = isSelected
        binding.lavCheck.removeAllAnimatorListeners()
        if (isSelected) {
            binding.lavCheck.visibility = View.VISIBLE
            if (binding.lavCheck.progress == 0.0F) {
                playSelectedAnimation()
                binding.lavCheck.progress = 1.0F
            }
        } else {
            binding.lavCheck.visibility = View.GONE
            binding.lavCheck.progress = 0.0F
        }
    }
}
