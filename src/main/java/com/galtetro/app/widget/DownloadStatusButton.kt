/*
 * Draws a download indicator, with a status icon plus a circular progress bar that is shown only
 * while downloading. updateStatus first decides how the bar moves from the previous progress to
 * the new one, either by animating or by snapping, and then sets the icon. When a download
 * completes, the bar first runs a short fill to 100, and the icon swap waits until that animation
 * ends. The fan flag picks alternate icons and bar colors, and a style attribute can tint the
 * not-downloaded icon.
 */
package com.galtetro.app.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.galtetro.app.R
import app.binding.DownloadButtonBinding
import torvenor.bajoca.lib.onAnimationEnd
import torvenor.bajoca.lib.setVisible
import me.tankery.lib.circularseekbar.CircularSeekBar
import app.ext.getAttrColor

class DownloadStatusButton : RelativeLayout {

    private var styleResId = 0
    private var fan = false
    /**
     * Ordinary progress animation; a new one cancels it, and so does a snap.
     */
    private var progressAnimator: ValueAnimator? = null
    /**
     * Animation of the short fill on completion; setStatus defers the icon change while it runs.
     */
    private var statusAnimator: ValueAnimator? = null
    private lateinit var binding: DownloadButtonBinding
    private lateinit var statusImage: ImageView
    private lateinit var progressBar: CircularSeekBar

    /**
     * showProgress is true only for DOWNLOADING, and only DOWNLOADED has a distinct fan icon.
     */
    enum class Status(@DrawableRes val imageId: Int, @DrawableRes val imageFanId: Int, val showProgress: Boolean) {
        DOWNLOADING(
            R.drawable.ic_downloading_small,
            R.drawable.ic_downloading_small,
            showProgress = true
        ),
        DOWNLOADED(R.drawable.ic_downloaded_small, R.drawable.ic_downloaded_fan_small, showProgress = false),
        NO_DOWNLOADED(R.drawable.ic_download_small, R.drawable.ic_download_small, showProgress = false),
        ERROR(R.drawable.ic_download_error_small, R.drawable.ic_download_error_small, showProgress = false)
    }

    val progress: Float
        get() = progressBar.progress

    fun isFan(): Boolean {
        return fan
    }

    fun setFan(fan: Boolean) {
        // Needs progressBar, so it must be called after construction; the bar color comes from one
        // of two theme attributes.
        progressBar.setCircleProgressColor(
            context.getAttrColor(
                if (fan) R.attr.colorComTordeLiaIconStatusPlus else R.attr.colorComTordeLiaIconStatusDefault
            )
        )
        this.fan = fan
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Both constructors inflate the layout into this view, look up the two child views and
        // then read the style attributes, in that order.
        binding = DownloadButtonBinding.inflate(LayoutInflater.from(context), this, true)
        statusImage = findViewById(R.id.statusImg)
        progressBar = findViewById(R.id.progress)
        readStyleAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        binding = DownloadButtonBinding.inflate(LayoutInflater.from(context), this, true)
        statusImage = findViewById(R.id.statusImg)
        progressBar = findViewById(R.id.progress)
        readStyleAttributes(attrs)
    }

    /**
     * Updates the button UI and the progress accordingly to the state
     *
     * @param actualStatus Download status
     * @param previousStatus Previous download status
     * @param progress Download progress
     * @param previousProgress Previous download progress
     */
    fun updateStatus(
        actualStatus: Status,
        previousStatus: Status?,
        progress: Int,
        previousProgress: Int
    ) {
        // Arguments go in positionally: progress becomes currentProgress (the target),
        // previousProgress becomes newProgress (the start), actualStatus becomes
        // previousDownloadStatus, and previousStatus becomes newDownloadStatus. The icon is set
        // afterward so that it can see the completion animation.
        animateStatusChange(progress, previousProgress, actualStatus, previousStatus)
        setStatus(actualStatus)
    }

    /**
     * Animates progress update
     *
     * @param from Current progress before updating
     * @param to New value of progress
     * @param withAction Action to perform after animation ends
     */
    private fun animateProgress(from: Int, to: Int, forStatusChange: Boolean = false, withAction: (() -> Unit)? = null) {
        // Cancels only the ordinary progress animation; a running status animation keeps going.
        progressAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(from.toFloat(), to.toFloat())
        (if (forStatusChange) 300L else 1000L)
            .also { animator.duration = it }
        animator.addUpdateListener { progressBar.progress = it.animatedValue as Float }
        animator.start()
        if (!forStatusChange) {
            progressAnimator = animator
        } else {
            statusAnimator = animator
            // The completion callback runs only for status-change animations; withAction is
            // ignored otherwise.
            animator.onAnimationEnd { withAction?.invoke() }
        }
    }

    /**
     * Returns true if actual status is Downloaded and previous was Downloading
     */
    private fun isDownloadCompleting(actualStatus: Status?, previousStatus: Status?) =
        previousStatus == Status.DOWNLOADING && actualStatus == Status.DOWNLOADED

    private fun setProgressImmediately(progress: Int) {
        // Cancelling first stops a running animation from overwriting the snapped value on its
        // next frame.
        progressAnimator?.cancel()
        progressAnimator = null
        progressBar.progress = progress.toFloat()
    }

    /**
     * Reads style attributes
     *
     * @param attrs Style attributes
     */
    private fun readStyleAttributes(attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.DownloadStatusButton, 0, 0)
        // Reads the first attribute of the DownloadStatusButton styleable; 0 means it is absent,
        // and setStatus then leaves the color filter alone.
        styleResId = a.getResourceId(0, 0)
        a.recycle()
    }

    /**
     * Animates progress update or sets it immediately when condition is met
     *
     * @param currentProgress New value of progress
     * @param newProgress Progress before updating
     * @param previousDownloadStatus Current download status
     * @param newDownloadStatus Previous download status
     */
    private fun animateStatusChange(
        currentProgress: Int,
        newProgress: Int,
        previousDownloadStatus: Status?,
        newDownloadStatus: Status?
    ) {
        // Example of the completion path: status goes from DOWNLOADING at 80 to DOWNLOADED at 100.
        // The bar animates 80→100 in 300 ms and then snaps to 100. A step from DOWNLOADING 40 to
        // DOWNLOADING 60 animates over 1000 ms.
        if (isProgressChanged(currentProgress, newProgress)) {
            if (isDownloadCompleting(previousDownloadStatus, newDownloadStatus)) {
                val onProgressAnimationEnd = { setProgressImmediately(currentProgress) }
                animateProgress(newProgress, 100, true, onProgressAnimationEnd)
            } else if (shouldSnapProgress(
                    currentProgress,
                    previousDownloadStatus,
                    newDownloadStatus
                )
            ) {
                // Given the positional arguments, the bar animates only when both statuses are
                // DOWNLOADING and the target is non-zero; every other case lands here.
                setProgressImmediately(currentProgress)
            } else {
                animateProgress(newProgress, currentProgress)
            }
        }
    }

    /**
     * Returns true if progress has changed
     */
    private fun isProgressChanged(currentProgress: Int, newProgress: Int) =
        (newProgress != currentProgress || currentProgress != progressBar.progress.toInt()) ||
                progressBar.progress.isNaN()

    /**
     * Returns true if progress is 0, the previous status is unknown or the download is not still in progress
     */
    private fun shouldSnapProgress(
        currentProgress: Int,
        previousDownloadStatus: Status?,
        newDownloadStatus: Status?
    ) =
        currentProgress == 0 || newDownloadStatus == null ||
                previousDownloadStatus != Status.DOWNLOADING ||
                previousDownloadStatus == Status.DOWNLOADING && newDownloadStatus != Status.DOWNLOADING

    /**
     * Updates status image accordingly to download state
     *
     * @param downloadStatus Download status
     */
    private fun setStatus(downloadStatus: Status) {
        // While the completion fill runs, the icon and visibility change is registered to happen
        // when it ends, so the bar stays visible until it reaches 100.
        if (statusAnimator?.isRunning == true) {
            statusAnimator?.apply {
                onAnimationEnd {
                    statusImage.setImageResource(if (isFan()) downloadStatus.imageFanId else downloadStatus.imageId)
                    progressBar.setVisible(downloadStatus.showProgress)
                    binding.progressDivider.setVisible(downloadStatus.showProgress)
                }
            }
        } else {
            statusImage.setImageResource(if (fan) downloadStatus.imageFanId else downloadStatus.imageId)
            progressBar.setVisible(downloadStatus.showProgress)
            binding.progressDivider.setVisible(downloadStatus.showProgress)
            // With a tint resource, only NOT_DOWNLOADED is tinted, and every other status clears
            // the filter.
            if (styleResId != 0) {
                if (downloadStatus == Status.NO_DOWNLOADED) {
                    statusImage.setColorFilter(ContextCompat.getColor(context, styleResId))
                } else {
                    statusImage.clearColorFilter()
                }
            }
        }
    }
}
