/*
 * Draws an audio item's status as an icon inside a circular progress ring, with colours and icons
 * taken from a Theme. Construction reads one boolean attribute that picks which of two layouts to
 * inflate, then binds the image, the optional icon and the ring views. Callers push state through
 * applyState or setStatus, which update the ring first, possibly with an animation, and the icons
 * second. Icon changes wait until a running finishing animation ends. This layout takes every
 * touch itself, and the companion derives a status from player state and listened progress.
 */
package com.galtetro.app.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.graphics.ColorUtils
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.player.PlayerState
import torvenor.bajoca.lib.onAnimationEnd
import torvenor.bajoca.lib.setVisible
import app.ext.getAttrColor
import logging.Logger
import me.tankery.lib.circularseekbar.CircularSeekBar
import app.playback3.PlayerManager

class AudioStatusButton : RelativeLayout {

    /**
     * Each status picks its drawable from the current Theme. showProgress decides whether the ring
     * is visible, and in setStatus the divider too: it is true for PLAYING, PAUSED, DOWNLOADING,
     * DOWNLOADED and PLAY_AUDIO, and false for the rest.
     */
    enum class Status(val showProgress: Boolean) {
        PLAYING(true) {
            override fun getIconFromTheme(theme: Theme): Int = theme.playing
        },
        PAUSED(true) {
            override fun getIconFromTheme(theme: Theme): Int = theme.paused
        },
        DOWNLOADING(true) {
            override fun getIconFromTheme(theme: Theme): Int = theme.downloading
        },
        DOWNLOADED(true) {
            override fun getIconFromTheme(theme: Theme): Int = theme.downloaded
        },
        NO_DOWNLOADED(false) {
            override fun getIconFromTheme(theme: Theme): Int = theme.no_downloaded
        },
        LISTENED(false) {
            override fun getIconFromTheme(theme: Theme): Int = theme.listened
        },
        PLAY_AUDIO(true) {
            override fun getIconFromTheme(theme: Theme): Int = theme.playAudio
        },
        ERROR(false) {
            override fun getIconFromTheme(theme: Theme): Int = theme.error
        };

        abstract fun getIconFromTheme(theme: Theme): Int
    }

    /**
     * color and colorDisabled are theme attribute ids, resolved through getAttrColor for the
     * filled and remaining parts of the ring. The other fields are drawable ids, and in both
     * themes paused, downloaded and playAudio share the stopped drawable.
     */
    enum class Theme(
        val color: Int,
        val colorDisabled: Int,
        val drawableBackground: Int,
        val playing: Int,
        val paused: Int,
        val downloading: Int,
        val downloaded: Int,
        val no_downloaded: Int,
        val listened: Int,
        val playAudio: Int,
        val error: Int
    ) {
        ORANGE(
            R.attr.colorComTordeLiaIconStatusDefault,
            R.attr.colorComTordeLiaIconStatusDefaultRemaining,
            R.drawable.bg_ripple_orange,
            R.drawable.ic_audio_status_playing_orange,
            R.drawable.ic_audio_status_stopped_orange,
            R.drawable.ic_audio_status_downloading_orange,
            R.drawable.ic_audio_status_stopped_orange,
            R.drawable.ic_audio_status_download_orange,
            R.drawable.ic_audio_status_listened_orange,
            R.drawable.ic_audio_status_stopped_orange,
            R.drawable.ic_audio_status_error_orange
        ),
        BLUE(
            R.attr.colorComTordeLiaIconStatusPlus,
            R.attr.colorComTordeLiaIconStatusPlusRemaining,
            R.drawable.bg_ripple_blue,
            R.drawable.ic_audio_status_playing_blue,
            R.drawable.ic_audio_status_stopped_blue,
            R.drawable.ic_audio_status_downloading_blue,
            R.drawable.ic_audio_status_stopped_blue,
            R.drawable.ic_audio_status_download_blue,
            R.drawable.ic_audio_status_listened_blue,
            R.drawable.ic_audio_status_stopped_blue,
            R.drawable.ic_audio_status_error_blue
        )
    }

    private lateinit var statusImage: ImageView
    /**
     * Nullable because findViewById returns null when the inflated layout has no statusIcon view;
     * updateIcons then draws every status on statusImage.
     */
    private var statusIcon: ImageView? = null
    private lateinit var progressBar: CircularSeekBar
    /**
     * Set in readAttributes before initViews, because it chooses the layout to inflate; changing
     * it later does not re-inflate.
     */
    private var usePointer: Boolean = false
    /**
     * The status held before the current one; updateProgress compares it with status to choose
     * between the finishing animation, the long animation and an immediate jump.
     */
    private var pendingStatus: Status? = null
    private var audio: Audio? = null
    /**
     * Holds the 1000 ms animator so applyProgress can cancel it; finishAnimator holds the 300 ms
     * one that updateIcons waits on.
     */
    private var progressAnimator: ValueAnimator? = null
    private var finishAnimator: ValueAnimator? = null

    private var status: Status = Status.NO_DOWNLOADED

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(attrs)
    }

    /**
     * Theme must be set before [applyState] is called
     */
    var theme = Theme.ORANGE

    /**
     * Looked up on first use, which comes after the constructor has inflated the layout.
     */
    private val progressDivider: View by lazy {
        findViewById(R.id.progressDivider)
    }

    /**
     * Reads the ring's current value, which may be partway through an animation rather than the
     * last requested progress.
     */
    val progress: Float get() = progressBar.progress

    /**
     * Paints both parts of the ring with the skeleton mask and shows the disabled icon; the next
     * applyState restores the theme colours and the icon.
     */
    fun showSkeleton() {
        progressBar.circleProgressColor = context.getAttrColor(R.attr.colorComSkeletonMask)
        progressBar.circleColor = context.getAttrColor(R.attr.colorComSkeletonMask)
        statusImage.setImageResource(R.drawable.ic_audio_status_disabled)
    }

    /**
     * Returning true keeps every touch away from the child views, so this layout handles all
     * presses itself.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean = true

    /**
     * Passing the same value as both progresses, with no pending status, makes the ring jump
     * without animation, and only when it does not already show that value. Each call also resets
     * theme to ORANGE.
     */
    fun setStatus(status: Status, progress: Int) {
        this.status = status
        theme = Theme.ORANGE
        applyState(status = status, progress = progress, previousProgress = progress)
        progressDivider.setVisible(status.showProgress)
    }

    fun setMainColor(color: Int) {
        // compositeColors layers the miniplayer background colour over the given colour; the
        // result colours both the ring pointer and the divider.
        val mixedBg = ColorUtils.compositeColors(context.getAttrColor(R.attr.colorComMiniplayerBackgroundMain), color)
        progressBar.setPointerColor(mixedBg)
        progressDivider.setBackgroundColor(mixedBg)
    }

    /**
     * Applies the status and progress of the button
     * @param pendingStatus: the previous status; when it was downloading, the progress is animated to the end first
     * @param audio: audio, only logged with its FANS flag
     */
    fun applyState(
        status: Status,
        pendingStatus: Status? = null,
        progress: Int,
        previousProgress: Int,
        audio: Audio? = null
    ) {
        this.status = status
        this.pendingStatus = pendingStatus
        this.audio = audio
        updateProgress(progress, previousProgress)
        updateIcons()
    }

    /**
     * A short run lasts 300 ms, is stored as finishAnimator and calls callback when it ends. A
     * long run lasts 1000 ms, is stored as progressAnimator and ignores callback.
     */
    private fun animateProgress(from: Int, to: Int, short: Boolean = false, callback: (() -> Unit)? = null) {
        ValueAnimator.ofFloat(from.toFloat(), to.toFloat()).apply {
            duration = if (short) 300L else {
                1000L
            }
            addUpdateListener { progressBar.progress = it.animatedValue as Float }
            start()
            if (!short) {
                progressAnimator = this
            } else {
                finishAnimator = this
                onAnimationEnd {
                    callback?.invoke()
                }
            }
        }
    }

    private fun initViews() {
        inflate(context, if (usePointer) R.layout.view_audio_button_pointer else R.layout.view_audio_button, this)
        statusImage = findViewById(R.id.statusImg)
        progressBar = findViewById(R.id.progress)
        statusIcon = findViewById(R.id.statusIcon)
    }

    private fun isDownloadFinishing(previousStatus: Status?, currentStatus: Status?): Boolean =
        previousStatus == Status.DOWNLOADING && (currentStatus == Status.DOWNLOADED || currentStatus == Status.PLAYING)

    private fun applyProgress(progress: Int) {
        // Cancelling first stops a running long animation from writing an older value over this
        // one on its next frame.
        progressAnimator?.cancel()
        progressAnimator = null
        progressBar.progress = progress.toFloat()
    }

    private fun readAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioStatusButton, 0, 0)
        // Index 0 is the first attribute of the AudioStatusButton styleable; it defaults to false,
        // which selects the layout without a pointer.
        usePointer = typedArray.getBoolean(0, false)
        typedArray.recycle()
        initViews()
    }

    /**
     * Example: new 50, previous 50 and the ring at 49.7 give toInt 49, so an update is still
     * needed. A NaN ring value always forces one.
     */
    private fun needsProgressUpdate(newProgress: Int, previousProgress: Int): Boolean =
        (newProgress != previousProgress) ||
            newProgress != progressBar.progress.toInt() ||
            progressBar.progress.isNaN()

    /**
     * The result is false only for a nonzero progress where both the current and the previous
     * status are DOWNLOADING. updateProgress animates only in that case, so previous 40 and new 60
     * run from 40 to 60 over a second; every other case jumps.
     */
    private fun shouldAnimate(newProgress: Int, status: Status, previousStatus: Status?): Boolean =
        newProgress == 0 ||
            previousStatus == null ||
            status != Status.DOWNLOADING ||
            (status == Status.DOWNLOADING && previousStatus != Status.DOWNLOADING)

    @Synchronized
    private fun updateProgress(newProgress: Int, previousProgress: Int) {
        // The colours come from the theme on each update, which also undoes showSkeleton.
        progressBar.circleProgressColor = context.getAttrColor(theme.color)
        progressBar.circleColor = context.getAttrColor(theme.colorDisabled)
        if (needsProgressUpdate(newProgress, previousProgress)) {
            // Example: pending DOWNLOADING, status DOWNLOADED, previous 80 and new 0. The ring
            // runs from 80 to 100 in 300 ms and then jumps to 0.
            if (isDownloadFinishing(pendingStatus, status)) animateProgress(previousProgress, 100, true) {
                applyProgress(newProgress)
            } else if (!shouldAnimate(newProgress, status, pendingStatus)) animateProgress(
                previousProgress,
                newProgress
            )
            else applyProgress(newProgress)
        }
    }

    @Synchronized
    private fun updateIcons() {
        setBackgroundResource(theme.drawableBackground)
        val animator = finishAnimator
        if (animator != null && animator.isRunning) {
            // The deferred block reads status and theme when it runs, so it shows the latest
            // state. It always puts the icon on statusImage and hides statusIcon, whatever
            // showProgress says.
            finishAnimator?.onAnimationEnd {
                Logger.log("onAnimationEnd theme ------- $theme audio: ${audio?.isFans}")
                statusImage.setImageResource(status.getIconFromTheme(theme))
                progressBar.setVisible(status.showProgress)
                statusImage.setVisible(true)
                statusIcon?.setVisible(false)
            }
        } else {
            // Without a statusIcon view every status uses statusImage. With one, progress statuses
            // draw in statusIcon over the ring and the others draw in statusImage.
            if (statusIcon == null) {
                statusImage.setImageResource(status.getIconFromTheme(theme))
            } else if (status.showProgress) {
                statusIcon?.setImageResource(status.getIconFromTheme(theme))
                statusImage.setVisible(false)
                statusIcon?.setVisible(true)
            } else {
                statusImage.setImageResource(status.getIconFromTheme(theme))
                statusImage.setVisible(true)
                statusIcon?.setVisible(false)
            }
            progressBar.setVisible(status.showProgress)
        }
    }

    companion object {
        /**
         * Example: a player that is PLAYING but retrying, with playProgress 100, gives LISTENED. A
         * player that is not playing, with playProgress 60, gives PAUSED.
         */
        fun resolveStatus(audio: Audio, playerManager: PlayerManager): Status =
            if (playerManager.playerState == PlayerState.PLAYING && playerManager.isRetrying.not()) Status.PLAYING
            else if (audio.playProgress == 100) Status.LISTENED
            else Status.PAUSED
    }
}
