/*
 * Binds a home audio section to its header. On request it opens the section either as a playlist
 * built from its items or as a collection identified by its position.
 */
package app.home.presenter

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import app.home.AudioSectionContent
import app.home.HomeDefaults
import app.ui.audio.BaseAudioFragment

/**
 * Presenter to show a list of audios or a section to play the list.
 *
 */
class AudioListPresenter(
    private val appAnalytics: AnalyticsTracker
) : BasePresenter<AudioSectionContent, AudioListPresenter.AudioListView>() {

    interface AudioListView {

        fun setTitle(title: String)

        fun setHasItems(hasItems: Boolean)

        fun setDownloadVisible(visible: Boolean)

        fun showPlaylist(fragment: BaseAudioFragment)

        fun showCollection(position: Int, name: String)
    }

    override fun onBind() {
        view?.setTitle(data.name)
        // A section at HomeDefaults.defaultPosition hides the download control. Whether it has
        // items is judged only by position being above 0.
        view?.setDownloadVisible(data.position != HomeDefaults.defaultPosition)
        view?.setHasItems(data.position > 0)
    }

    fun createPlaylist() {
        appAnalytics.trackEvent(data.strategy.eventFactory?.viewAllAudios())

        // Position 0 builds the playlist here from the items' audios and skips items whose audio
        // is null. Any other position is handed to the collection screen.
        if (data.position == 0) {
            view?.showPlaylist(
                data.strategy.createSection(
                    ArrayList(data.items.mapNotNull { it.audio }),
                    data.name
                )
            )
        } else {
            view?.showCollection(data.position, data.name)
        }
    }
}
