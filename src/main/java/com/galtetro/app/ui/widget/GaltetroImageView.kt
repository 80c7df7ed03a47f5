/*
 * Shows a playlist cover as one image, a four-tile mosaic or a placeholder, and can lay an
 * animated check mark and a mask over it to mark the cover as selected. Selection lives in
 * selected and changes in three ways: taps (when selectable), toggleSelection or setSelectedState
 * (which animate), and showCheckState (which jumps straight to the end state). Selecting reloads
 * the Lottie check from a raw resource and plays it forward. Deselecting plays it backwards, then
 * releases the composition, so each selection starts from a fresh load. Only the tap path reports
 * onSelectionChanged, while both animations report onAnimationFinished when they end or are
 * cancelled.
 */
package com.galtetro.app.ui.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.galtetro.app.R
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.fadeIn
import com.galtetro.app.util.fadeOut
import com.galtetro.app.util.getPlaceholderImage
import app.binding.MosaicImageBinding
import torvenor.bajoca.lib.visible
import app.ext.loadImage
import app.ext.loadImageWithPlaceholder
import com.airbnb.lottie.LottieDrawable

class GaltetroImageView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Reads and writes the flag directly; setting it changes no visuals and fires no callback,
     * unlike setSelectedState or showCheckState.
     */
    var selectedItem: Boolean
        get() = selected
        set(value) {
            selected = value
        }

    /**
     * True while the check overlay is meant to show; shared by the tap handlers, the public
     * setters and both animation methods.
     */
    private var selected = false

    /**
     * Starts false, so taps and long presses do nothing until setSelectable(true).
     */
    private var selectable = false

    /**
     * Told of tap-driven selection changes and of the end or cancel of each check animation; may
     * be null, in which case nothing is reported.
     */
    var callback: SelectionCallback? = null

    interface SelectionCallback {
        fun onSelectionChanged(selected: Boolean)
        fun onAnimationFinished()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private lateinit var binding: MosaicImageBinding

    init {
        setClickable(selectable)
        binding = MosaicImageBinding.inflate(LayoutInflater.from(context), this)
        // A tap flips the selection only when selectable; otherwise it has no effect.
        setOnClickListener { listener ->
            if (selectable) setSelectedInner(!selected)
        }
        setOnLongClickListener {
            if (selectable) setSelectedInner(!selected)
            // Returning true consumes the long press, so it flips selection once and no click
            // follows it.
            return@setOnLongClickListener true
        }
        // Clips the children to the outline of the rounded background set next, so the images take
        // its rounded corners.
        clipToOutline = true
        setBackgroundResource(R.drawable.rounded_cell_shape)
    }

    /**
     * Tap path only: it stores the new state, runs the matching animation and then reports the
     * change to callback.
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
        // Drops any listener left over from a selection, so that listener cannot pin progress to 1
        // while the reverse run plays.
        binding.lavCheck.removeAllAnimatorListeners()
        binding.lavCheck.addAnimatorListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    if (binding.audioImgMask.visible)
                        binding.audioImgMask.fadeOut()
                    // releaseAnimation removes this listener before it cancels, so the cancel does
                    // not re-enter onAnimationCancel.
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
        // A negative speed plays from the last frame toward the first, three times as fast as the
        // forward run.
        binding.lavCheck.setSpeed(-3f)
        binding.lavCheck.playAnimation()
    }

    private fun showSelectedState() {
        AppLog.debug("Audio refresh selected")
        // The mask starts hidden at full alpha, so the fadeIn below always begins from the same
        // state.
        binding.audioImgMask.visibility = View.GONE
        binding.audioImgMask.alpha = 1f
        // Cancels any running deselect and clears its listener first, so its end handler cannot
        // release the composition about to be loaded.
        releaseAnimation()
        playSelectedAnimation()
        binding.lavCheck.visibility = View.VISIBLE
        binding.audioImgMask.fadeIn()
        binding.lavCheck.setSpeed(1f)
        binding.lavCheck.playAnimation()
        // Added after playAnimation. When the run ends or is cancelled, it only clears itself,
        // holds the last frame and notifies.
        binding.lavCheck.addAnimatorListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    binding.lavCheck.removeAllAnimatorListeners()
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

    /**
     * Loads the check composition with caching on, so repeat loads can reuse it, and with merge
     * paths enabled.
     */
    private fun playSelectedAnimation() {
        binding.lavCheck.setCacheComposition(true)
        binding.lavCheck.enableMergePathsForKitKatAndAbove(true)
        binding.lavCheck.setAnimation(R.raw.selected_animation)
    }

    /**
     * Removes listeners before cancelling so none of them sees the cancel, then clears the
     * composition and removes the drawable, leaving the check empty.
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
     * Sets the state without animation or callback, for example when a view is rebound.
     */
    fun showCheckState(isSelected: Boolean) {
        selected = isSelected
        binding.audioImgMask.alpha = 1f
        binding.audioImgMask.visible = isSelected
        binding.lavCheck.visible = isSelected
        // Drops pending listeners so an animation still finishing cannot undo the state set here.
        binding.lavCheck.removeAllAnimatorListeners()
        if (isSelected) {
            binding.lavCheck.visibility = View.VISIBLE
            // A progress of 0 is read as no check shown yet. The composition is then loaded and
            // set straight to its last frame; any other progress is left as it is.
            if (binding.lavCheck.progress == 0.0F) {
                playSelectedAnimation()
                binding.lavCheck.progress = 1.0F
            }
        } else {
            binding.lavCheck.visibility = View.GONE
            binding.lavCheck.progress = 0.0F
        }
    }

    /**
     * Animates the change but never calls onSelectionChanged. Returns the new state, for example
     * false when called on a selected view.
     */
    fun toggleSelection(): Boolean {
        selected = !selected
        if (selected) showSelectedState() else animateDeselect()
        return selected
    }

    /**
     * Selecting a view that is already selected replays the forward animation from the start.
     */
    fun setSelectedState(select: Boolean) {
        selected = select
        if (selected) showSelectedState() else animateDeselect()
    }

    fun showImage(image: String) {
        showPlaylistMosaic(listOf(image))
    }

    /**
     * Picks the layout by count. One to three images show only the first (three covers show cover
     * 0 alone), exactly four fill the mosaic, and zero or more than four show the placeholder.
     */
    fun showPlaylistMosaic(playlistMosaic: List<String>) {
        when {
            playlistMosaic.size in 1..3 -> showSingleImage(playlistMosaic[0])
            playlistMosaic.size == 4 -> showMosaic(
                playlistMosaic[0],
                playlistMosaic[1],
                playlistMosaic[2],
                playlistMosaic[3]
            )
            else -> showPlaceholder()
        }
    }

    private fun showMosaic(one: String, two: String, three: String, four: String) {
        binding.ivSingleImage.visible = false
        setMosaicVisibility(true)

        binding.ivMosaic1.loadImage(one, placeholder = getPlaceholderImage())
        binding.ivMosaic2.loadImage(two, placeholder = getPlaceholderImage())
        binding.ivMosaic3.loadImage(three, placeholder = getPlaceholderImage())
        binding.ivMosaic4.loadImage(four, placeholder = getPlaceholderImage())
    }

    private fun showSingleImage(image: String) {
        binding.ivSingleImage.visible = true
        setMosaicVisibility(false)
        binding.ivSingleImage.loadImageWithPlaceholder(image, radius = R.dimen.corners_8dp)
    }

    /**
     * Keeps the flag and the clickable state in step; the listeners check selectable, so false
     * also stops long presses from flipping the state.
     */
    fun setSelectable(isSelectable: Boolean) {
        selectable = isSelectable
        isClickable = isSelectable
    }

    /**
     * Uses INVISIBLE rather than GONE, so the tiles keep their layout space while hidden.
     */
    private fun setMosaicVisibility(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE

        binding.ivMosaic1.visibility = visibility
        binding.ivMosaic2.visibility = visibility
        binding.ivMosaic3.visibility = visibility
        binding.ivMosaic4.visibility = visibility
    }

    fun showPlaceholder() {
        binding.ivSingleImage.visible = true
        setMosaicVisibility(false)
        binding.ivSingleImage.loadImageWithPlaceholder(placeholder = R.drawable.placeholder_playlist, radius = R.dimen.home_corners)
    }
}
