/*
 * Presenter for the form that creates or edits a playlist. init picks the mode: with a playlist it
 * fills the view with that playlist's fields, and without one it shows the new-playlist title.
 * savePlaylist checks the name, writes the form values into the held playlist and saves it through
 * the task. On success it adds any audios given to init. Every path ends by finishing the view,
 * and a save error is shown on either failure.
 */
package app.playlist.detail

import androidx.annotation.StringRes
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.PlaylistPrivacy
import com.galtetro.app.model.PlaylistShareMode
import com.galtetro.core.user.UserPreferences
import app.playlist2.AudioPlaylistTask
import app.playlist2.PlaylistAudiosUseCase
import javax.inject.Inject
import playback.BasePlayer

class SavePlaylistPresenter(
    @field:Inject private val savePlaylistCase: AudioPlaylistTask,
    private val addAudiosToListCase: PlaylistAudiosUseCase,
    private val prefs: UserPreferences
) : BasePlayer<SavePlaylistPresenter.SavePlaylistView>() {
    private var playlist: AudioPlaylist? = null
    /**
     * Audios to add once the playlist is saved; null means only the playlist itself is saved.
     */
    private var audios: List<Audio>? = null

    fun init(playlist: AudioPlaylist?, audios: List<Audio>?) {
        this.playlist = playlist
        this.audios = audios
        if (playlist != null) {
            bindPlaylist(playlist)
        } else {
            item?.showTitle(R.string.new_playlist_title)
        }
    }

    private fun bindPlaylist(playlist: AudioPlaylist) {
        item?.run {
            showTitle(R.string.playlist_edit_title)
            setSaveButtonText(R.string.save)
            playlist.name?.let { setName(it) }
            playlist.description?.let { setDescription(it) }
            playlist.privacyMode?.let { setPrivacyMode(it) }
            playlist.shareMode?.let { showShareMode(it) }
        }
    }

    fun savePlaylist(name: String?, description: String?, privacy: Int, share: Int) {
        // A null, empty or whitespace-only name stops here, with nothing saved and the view left
        // open.
        if (name.isNullOrBlank()) {
            item?.showError(R.string.playlist_create_empty_name)
            return
        }

        // The new AudioPlaylist is kept in the field, so a second save edits the same object. The
        // elvis return below only yields a non-null local, since a mutable property cannot be
        // smart-cast.
        if (playlist == null) playlist = AudioPlaylist()
        val target = playlist ?: return

        target.apply {
            this.name = name
            this.description = description
            // Share and privacy arrive as view positions and are mapped to enum values here;
            // userid is always overwritten with the signed-in user's id.
            shareMode = PlaylistShareMode.getFromViewPosition(share)
            privacyMode = PlaylistPrivacy.getFromViewPosition(privacy)
            userid = prefs.id
        }

        item?.showLoading()
        savePlaylistCase.setPlaylist(target)
        savePlaylistCase.loadWithErrorAction(
            { onSaveSuccess(target, it) },
            { onSaveError(it) }
        )
    }

    private fun onSaveSuccess(target: AudioPlaylist, saved: AudioPlaylist) {
        saveAudios(target)
    }

    private fun onSaveError(error: Throwable?) = close()

    /**
     * When the add succeeds, or there is nothing to add, the view shows the playlist name if it
     * has one and then finishes; a failed add goes through close.
     */
    private fun saveAudios(playlist: AudioPlaylist) {
        if (audios != null) {
            addAudiosToListCase.setup(playlist, audios!!).execute(
                { playlist.name?.let { item?.showPlaylistName(it) }; item?.finish() },
                { close() }
            )
        } else {
            playlist.name?.let { item?.showPlaylistName(it) }
            item?.finish()
        }
    }

    private fun close() {
        item?.showSaveError()
        item?.finish()
    }

    interface SavePlaylistView {
        fun showTitle(@StringRes title: Int)

        fun setSaveButtonText(@StringRes text: Int)

        fun setName(name: String)

        fun setDescription(description: String)

        fun setPrivacyMode(privacyMode: PlaylistPrivacy)

        fun showShareMode(shareMode: PlaylistShareMode)

        fun finish()

        fun showError(@StringRes errorResId: Int)

        fun showLoading()

        fun showSaveError()

        fun showPlaylistName(name: String)
    }
}
