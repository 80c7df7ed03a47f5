/*
 * Tracks the playlist audios chosen in a multi-select delete mode and deletes them through a sync
 * use case. addAudio and removeAudio keep the selection free of duplicates and show its size as
 * the mode title. deleteSelected passes the list to the use case, then closes the mode on success
 * or shows a connection error. Fields are injected after construction, so deleteSelected must not
 * run before injection.
 */
package app.tordelia

import android.content.Context
import app.playlist2.FollowPlaylistUseCase
import app.playlist2.SyncPlaylistsUseCase
import com.galtetro.app.R
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

class PlaylistAudioDeletePresenter() {

    private val selectedAudios: MutableList<AudioPlaylist> = arrayListOf()

    @Inject lateinit var delete: SyncPlaylistsUseCase
    @Inject lateinit var followPlaylistUseCase: FollowPlaylistUseCase
    @Inject lateinit var context: Context
    @Inject lateinit var userPreferences: UserPreferences

    var view: PlaylistDeleteView? = null

    fun removeAudio(audio: AudioPlaylist) {
        selectedAudios.remove(audio)
        // When the selection becomes empty, the action mode ends rather than showing a title of 0.
        if (selectedAudios.size == 0) {
            view?.finishActionMode()
        } else view?.setTitle(selectedAudios.size.toString())
    }

    fun addAudio(audio: AudioPlaylist) {
        view?.onActionStart()
        // The duplicate check keeps the count honest: adding the same audio twice still shows 1.
        if (!selectedAudios.contains(audio)) selectedAudios.add(audio)
        view?.setTitle(selectedAudios.size.toString())
    }

    fun clearSelection() {
        selectedAudios.clear()
    }

    fun deleteSelected() {
        view?.onSelectionFinished()
        // The selection is left intact after either outcome; only clearSelection empties it.
        delete.withPlaylists(selectedAudios).execute({
            view?.hideLoading()
            view?.finishActionMode()
        }, {
            view?.showMessage(R.string.player_connection_error)
            view?.hideLoading()
        })
    }

    fun notifySelection() {
        view?.showSelectedAudios(selectedAudios)
    }

    interface PlaylistDeleteView {

        fun setTitle(title: String)

        fun onSelectionFinished()

        fun hideLoading()

        fun finishActionMode()

        fun onActionStart()

        fun showSelectedAudios(selectedAudios: List<AudioPlaylist>)

        fun showMessage(message: Int)
    }

}
