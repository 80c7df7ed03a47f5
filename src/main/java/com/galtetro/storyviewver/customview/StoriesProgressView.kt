package com.galtetro.storyviewver.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The row of progress bars above a story group, one PausableProgressBar per story. The running
 * bar fills over its story's duration; when it ends the next bar starts and the listener hears
 * onNext, and after the last one onComplete. Bars before the current one show filled, bars after
 * it empty.
 */
class StoriesProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** A page of the story viewer, as its pager adapter tells pages apart. */
    interface StoryItem {
        fun getStoryPosition(): Int
        fun getStoryId(): String
    }

    /** A story page: told by its progress bars and by the viewer's pager what happens. */
    interface StoriesListener : StoryItem {
        fun onNext()
        fun onPrev()
        fun onComplete()
        fun resumeCurrentStory()

        fun onStoryStarted() {}
        fun isStoryFinished(): Boolean = false
        fun isGestureEnabled(): Boolean = true
        fun shouldIgnoreTap(): Boolean = !isGestureEnabled()

        /** While true, a story whose bar has run out stays on screen. */
        fun isAutoAdvanceBlocked(): Boolean = false
        fun onStoryClosed() {}

        // The viewer's pager asks these of the pages beside the current one.
        fun getGroupId(): String = getStoryId()
        fun canBePrepared(): Boolean = false
        fun prepareStory() {}
        fun canBeRemoved(): Boolean = isStoryFinished()
        fun onScrollCanceled() = resumeCurrentStory()
    }

    private val progressBars = mutableListOf<PausableProgressBar>()
    private var storiesListener: StoriesListener? = null
    private var current = 0
    private var storyDuration = PausableProgressBar.ANIMATION_DURATION

    init {
        orientation = HORIZONTAL
    }

    fun setStoriesListener(listener: StoriesListener?) {
        storiesListener = listener
    }

    /**
     * One bar per story. [position] is the viewer page of the group; the bars always begin at the
     * first story.
     */
    fun setup(count: Int, position: Int) {
        removeAllViews()
        progressBars.clear()
        val gap = (2 * resources.displayMetrics.density).toInt()
        for (i in 0 until count) {
            val bar = PausableProgressBar(context)
            bar.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                if (i > 0) marginStart = gap
            }
            bar.setDuration(storyDuration)
            bar.callback = callbackFor(i)
            progressBars.add(bar)
            addView(bar)
        }
        current = 0
    }

    fun setStoriesCount(count: Int, position: Int) = setup(count, position)

    fun setAllStoryDuration(duration: Long) {
        storyDuration = duration
        progressBars.forEach { it.setDuration(duration) }
    }

    fun getProgressBar(index: Int): PausableProgressBar? = progressBars.getOrNull(index)

    fun startStories() = startAt(0)

    fun start() = startAt(0)

    /** Bars before [index] show filled, the rest empty, and the bar of [index] starts running. */
    fun startAt(index: Int) {
        if (progressBars.isEmpty()) return
        current = index.coerceIn(0, progressBars.size - 1)
        progressBars.forEachIndexed { i, bar ->
            bar.cancelAnimation()
            if (i < current) bar.showFilled() else bar.showUnfilled()
        }
        progressBars[current].startProgress()
    }

    fun pause() {
        progressBars.getOrNull(current)?.pause()
    }

    fun resume() {
        progressBars.getOrNull(current)?.resume()
    }

    /** Ends the running story at once and moves on as if its bar had run out. */
    fun skipNext() {
        val bar = progressBars.getOrNull(current) ?: return
        bar.cancelAnimation()
        bar.showFilled()
        next(fromIndex = current)
    }

    /** Starts the previous story again (the first one when already there). */
    fun skipPrevious() {
        if (progressBars.isEmpty()) return
        progressBars[current].cancelAnimation()
        progressBars[current].showUnfilled()
        if (current > 0) {
            current--
            progressBars[current].cancelAnimation()
            progressBars[current].showUnfilled()
            storiesListener?.onPrev()
        }
        progressBars[current].startProgress()
    }

    /** Stops every bar and shows them all empty. */
    fun clear() {
        progressBars.forEach {
            it.cancelAnimation()
            it.showUnfilled()
        }
    }

    private fun callbackFor(index: Int) = object : PausableProgressBar.ProgressCallback {
        override fun onStart() {
            current = index
            storiesListener?.onStoryStarted()
        }

        override fun onEnd() {
            if (index == current && storiesListener?.isAutoAdvanceBlocked() != true) next(fromIndex = index)
        }
    }

    private fun next(fromIndex: Int) {
        if (fromIndex + 1 < progressBars.size) {
            current = fromIndex + 1
            progressBars[current].startProgress()
            storiesListener?.onNext()
        } else {
            storiesListener?.onComplete()
        }
    }
}
