/*
 * Search row holder that keeps the base holder in podcast mode, not audiobook mode.
 */
package app.search.holder

import android.view.View

class SearchPodcastsHolder(override val containerView: View) :
    BaseSearchPodcastsHolder(containerView) {

    init {
        setAudiobook(false)
    }
}
