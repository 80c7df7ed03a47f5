package com.galtetro.app.ui.audio

/**
 * The state the older audio lists share: a list whose audio started or stopped playing marks the
 * audio track lists for a refresh of their rows.
 */
object AudioTracksListFragment {

    private var needsRefresh = false

    @JvmStatic
    fun setNeedsRefresh(needsRefresh: Boolean) {
        this.needsRefresh = needsRefresh
    }
}
