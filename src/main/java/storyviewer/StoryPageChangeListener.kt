package storyviewer

import androidx.viewpager.widget.ViewPager

/**
 * Page listener of the story viewer's pager that also tells when a drag ended back on the same
 * page (no page was selected between the start of the drag and the pager coming to rest).
 */
abstract class StoryPageChangeListener : ViewPager.OnPageChangeListener {

    private var dragging = false
    private var pageSelected = false

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        pageSelected = true
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_DRAGGING -> {
                dragging = true
                pageSelected = false
            }
            ViewPager.SCROLL_STATE_IDLE -> {
                if (dragging && !pageSelected) onPageScrollCanceled()
                dragging = false
            }
        }
    }

    /** A drag ended without changing page. */
    open fun onPageScrollCanceled() {}
}
