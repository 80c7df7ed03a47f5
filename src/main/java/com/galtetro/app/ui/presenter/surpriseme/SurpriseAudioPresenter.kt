package com.galtetro.app.ui.presenter.surpriseme

import android.content.Context
import android.database.Cursor
import androidx.loader.content.Loader
import com.galtetro.app.R
import com.galtetro.app.api.podcast.PodcastInfoJob
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.ResponseStatus
import com.galtetro.app.ui.presenter.BasePresenter
import java.io.File
import javax.inject.Inject

/**
 * The surprise-me audio page: the audio's texts, image, counts and download state (kept current by
 * the screen's loader of the audio's row), its liked heart (the loader of the audio's AudioLike
 * row), its podcast (fetched once by the podcast info job, whose answer the screen hands back) with
 * the support text of a fans podcast; play, download, add to the queue, like, share, comments.
 */
class SurpriseAudioPresenter @Inject constructor(
    private val context: Context
) : BasePresenter<SurpriseAudioPresenter.SurpriseAudioView>() {

    private var audio: Audio? = null
    private var podcast: Podcast? = null
    private var requestedPodcastId: Long = 0

    /** The audio of the page's arguments; the loaders then keep it current. */
    fun setAudio(audio: Audio?) {
        this.audio = audio
    }

    /** The two loaders: R.id.audio_liked (the audio's like row) and R.id.loader_audio_dialog (its row). */
    fun createLoader(id: Int, audioId: Long): Loader<Cursor>? {
        val view = view ?: return null
        return when (id) {
            R.id.audio_liked -> view.createAudioLikeLoader(AUDIO_LIKE_SELECTION, arrayOf(audioId.toString()))
            R.id.loader_audio_dialog -> view.createAudioLoader(AUDIO_SELECTION, arrayOf(audioId.toString()))
            else -> null
        }
    }

    fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        val view = view ?: return
        when (loader.id) {
            R.id.audio_liked -> if (data != null && data.count > 0) view.showLikedHeart() else view.showUnlikedHeart()
            R.id.loader_audio_dialog -> if (data != null && data.moveToFirst()) {
                val audio = Audio()
                audio.loadFromCursor(data)
                this.audio = audio
                showAudio(view, audio)
            }
        }
    }

    private fun showAudio(view: SurpriseAudioView, audio: Audio) {
        view.showAudio(audio)
        audio.image?.takeIf { it.isNotEmpty() }?.let { view.loadAudioImage(it) }
        showDownloadState(view, audio)
        if (requestedPodcastId != audio.podcastid) {
            requestedPodcastId = audio.podcastid
            view.loadPodcastInfo(audio)
        }
    }

    private fun showDownloadState(view: SurpriseAudioView, audio: Audio) {
        when (audio.statusForView) {
            Audio.Status.DOWNLOADING -> view.showDownloading("${audio.progress}%")
            Audio.Status.DOWNLOADED -> view.showDownloaded()
            Audio.Status.ERROR, Audio.Status.ERROR_INTEGRITY -> view.showDownloadError()
            else -> view.showDownloadable()
        }
    }

    /** The likes count shows only when there is one. */
    fun updateLikes(likes: Int) {
        if (likes > 0) view?.showLikes() else view?.hideLikes()
    }

    /** The comments count shows only when there is one. */
    fun updateComments(comments: Int) {
        if (comments > 0) view?.showComments() else view?.hideComments()
    }

    fun onPodcastInfoLoaded(response: PodcastInfoJob.Response?) {
        val view = view ?: return
        val podcast = response?.takeIf { it.status == ResponseStatus.SUCCESS }?.data ?: return
        if (podcast.id != audio?.podcastid) return
        this.podcast = podcast
        podcast.image?.takeIf { it.isNotEmpty() }?.let { view.loadPodcastImage(it) }
        view.setSupportVisible(podcast.isFans)
        if (podcast.isFans) view.setSupportText(R.string.podcast_support)
    }

    fun onCommentsClicked() {
        audio?.let { view?.openComments(it) }
    }

    fun onAddClicked() {
        audio?.let { view?.showAddAudioDialog(it) }
    }

    /** Offline, only a downloaded audio plays. */
    fun onPlayClicked(online: Boolean) {
        val audio = audio ?: return
        if (!online && audio.statusForView != Audio.Status.DOWNLOADED) {
            view?.showToast(R.string.erro_job_connection)
            return
        }
        view?.playAudio(audio)
    }

    /** A running download asks to be cancelled; otherwise the audio downloads. */
    fun onDownloadClicked() {
        val audio = audio ?: return
        when (audio.statusForView) {
            Audio.Status.DOWNLOADING -> view?.confirmCancelDownload(audio)
            Audio.Status.DOWNLOADED -> view?.playAudio(audio)
            else -> view?.downloadAudio(audio)
        }
    }

    /**
     * An anonymous user is asked to register; a liked audio is unliked; otherwise the like is
     * confirmed first (confirmed is false for the tap, true from the confirm dialog).
     */
    fun onLikeClicked(confirmed: Boolean, anonymous: Boolean, liked: Boolean) {
        val audio = audio ?: return
        val view = view ?: return
        when {
            anonymous -> view.showAnonymousUserDialog()
            liked -> view.removeLike(audio)
            !confirmed -> view.showLikeConfirmDialog(audio)
            else -> view.addLike(true, audio)
        }
    }

    fun onShareClicked() {
        val audio = audio ?: return
        view?.shareAudio(audio.title, audio.shareurl ?: audio.getLink(context))
    }

    fun onPodcastTitleClicked() {
        podcast?.let { view?.openPodcast(it) }
    }

    /** The add dialog's options (R.array.add_audio_options): 0 adds the audio to the play queue. */
    fun onAddOptionSelected(position: Int, status: Audio.Status, online: Boolean) {
        val audio = audio ?: return
        if (position == 0) {
            if (online || status == Audio.Status.DOWNLOADED) view?.addToQueue(audio)
            else view?.showToast(R.string.erro_job_connection)
        }
    }

    interface SurpriseAudioView {
        fun showAudio(audio: Audio)
        fun loadAudioImage(url: String)
        fun loadAudioImage(file: File)
        fun loadPodcastImage(url: String)
        fun loadPodcastImage(file: File)
        fun showDownloading(text: String)
        fun setSupportVisible(visible: Boolean)
        fun setSupportText(textResId: Int)
        fun showDownloaded()
        fun showDownloadable()
        fun showDownloadError()
        fun shareAudio(title: String, url: String)
        fun openComments(audio: Audio)
        fun confirmCancelDownload(audio: Audio)
        fun loadPodcastInfo(audio: Audio)
        fun downloadAudio(audio: Audio)
        fun playAudio(audio: Audio)
        fun addToQueue(audio: Audio)
        fun openPodcast(podcast: Podcast)
        fun showAddAudioDialog(audio: Audio)
        fun showToast(textResId: Int)
        fun showLikeConfirmDialog(audio: Audio)
        fun showAnonymousUserDialog()
        fun onLikeAdded()
        fun addLike(shouldShowLikeDialog: Boolean, audio: Audio)
        fun removeLike(audio: Audio)
        fun hideLikes()
        fun showLikes()
        fun hideComments()
        fun showComments()
        fun createAudioLikeLoader(selection: String, selectionArgs: Array<String>): Loader<Cursor>
        fun createAudioLoader(selection: String, selectionArgs: Array<String>): Loader<Cursor>
        fun showLikedHeart()
        fun showUnlikedHeart()
    }

    private companion object {
        const val AUDIO_LIKE_SELECTION = "audio=?"
        const val AUDIO_SELECTION = "_id=?"
    }
}
