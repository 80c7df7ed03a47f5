package com.galtetro.app.ui.podcast.widget

/**
 * What the podcast header's buttons do, set on [PodcastAppBarLayout.presenter] by the screen that
 * shows the header: the main action (also the retry button) and the secondary action.
 */
interface PodcastHeaderPresenter {
    fun onActionClick()

    fun onSecondaryActionClick()
}
