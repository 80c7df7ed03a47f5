package com.galtetro.app.ui.presenter

import android.content.Context
import android.widget.Toast
import app.tordelia.AudioToolbarActionModePresenter
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

/**
 * Presenter of the older audio lists' selection mode: the checked rows are played, downloaded,
 * liked or added to a list. The work is done by [AudioToolbarActionModePresenter], the current
 * lists' selection presenter; this one hands it the checked audios and turns its answers into the
 * older list's calls. A list attaches itself as a [ListView] (attachView) or a [ListView2]
 * (setView).
 */
class AudioListPresenter @Inject constructor(
    private val context: Context,
    private val actionMode: AudioToolbarActionModePresenter,
    private val userPreferences: UserPreferences
) : BasePresenter<Any>() {

    /** A list of searchable rows in selection mode. */
    interface ListView {
        val audioViews: List<AudioView>?
        fun showAddAudioDialog()
        fun showAudioOptions(selectedAudios: List<Audio>)
        fun showAnonymousUserDialog()
        fun finishActionMode()
    }

    /** An audio list in selection mode. */
    @JvmSuppressWildcards
    interface ListView2 {
        fun getAudioViews(): List<AudioView>
        fun showAddDialog()
        fun showPlaylistDialog(audios: List<Audio>)
        fun showAnonymousDialog()
        fun finishActionMode()
    }

    init {
        actionMode.view = object : AudioToolbarActionModePresenter.ActionModeView {
            override fun showDeleteDialog(audios: List<Audio>) = Unit
            override fun showPlaylistSelector(audios: List<Audio>) = showAddToList(audios)
            override fun showMessage(message: Int) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            override fun hideLoading() = Unit
            override fun showSnackbar(message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            override fun onSelectionFinished() = Unit
            override fun setDownloadEnabled(enabled: Boolean) = Unit
            override fun finishActionMode() = this@AudioListPresenter.finishActionMode()
            override fun showDownloadLimitDialog(description: Int) = showMessage(description)
            override fun onSelectionStarted() = Unit
            override fun showPlayingPodcast(podcastId: Long) = Unit
            override fun showRemoveDialog(audios: List<Audio>) = Unit
            override fun showLikeLimitReached() = showAnonymous()
            override fun getActivityContext(): Context = context
            override fun setTitle(title: String) = Unit
        }
    }

    fun setView(view: ListView2) = attachView(view)

    /** The audios of the checked rows, in list order. */
    private fun selectedAudios(): List<Audio> {
        val rows = when (val v = view) {
            is ListView -> v.audioViews
            is ListView2 -> v.getAudioViews()
            else -> null
        } ?: emptyList()
        return rows.filter { it.isSelected }.mapNotNull { it.audio }
    }

    /** Hands the checked audios to the selection presenter. */
    private fun select(): List<Audio> {
        val audios = selectedAudios()
        actionMode.clearSelection()
        actionMode.selectedAudios.addAll(audios)
        return audios
    }

    private fun finishActionMode() {
        when (val v = view) {
            is ListView -> v.finishActionMode()
            is ListView2 -> v.finishActionMode()
        }
    }

    private fun showAnonymous() {
        when (val v = view) {
            is ListView -> v.showAnonymousUserDialog()
            is ListView2 -> v.showAnonymousDialog()
        }
    }

    private fun showAddToList(audios: List<Audio>) {
        when (val v = view) {
            is ListView -> v.showAudioOptions(audios)
            is ListView2 -> v.showPlaylistDialog(audios)
        }
    }

    // Selection-mode actions.

    fun playSelected() {
        if (select().isNotEmpty()) actionMode.playAudios(null)
    }

    fun downloadSelected() {
        if (select().isNotEmpty()) actionMode.checkDownloadLimit()
    }

    /** Anonymous users are asked to register; the others choose where to add the audios. */
    fun onAddSelected() {
        if (userPreferences.anonymous) {
            showAnonymous()
            return
        }
        when (val v = view) {
            is ListView -> v.showAddAudioDialog()
            is ListView2 -> v.showAddDialog()
        }
    }

    /** The first option of the add dialog (an existing list). */
    fun addToExistingPlaylist() = showAddToList(selectedAudios())

    /** The second option of the add dialog (a new list). */
    fun addToNewPlaylist() = showAddToList(selectedAudios())

    /** The add-to-likes dialog was accepted: the audios are liked. */
    fun onAudiosAdded(audios: List<Audio>) {
        actionMode.clearSelection()
        actionMode.selectedAudios.addAll(audios)
        actionMode.likeAudios()
        finishActionMode()
    }

    fun onPlayClicked() = playSelected()

    fun onDownloadClicked() = downloadSelected()

    fun onAddClicked() = onAddSelected()

    fun onFirstAddOptionSelected() = addToExistingPlaylist()

    fun onSecondAddOptionSelected() = addToNewPlaylist()

    fun likeAudios(audios: List<Audio>) = onAudiosAdded(audios)
}
