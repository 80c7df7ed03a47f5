/*
 * Drives the audio info screen from three inputs: setAudio with each new audio row, onAudioBound,
 * which queues a podcast info job once per podcast id, and onPodcastInfo with that job's answer.
 * The audio and podcast it stores are what the click handlers act on, and the handlers that need
 * one return early until it is set. The subscribed state is first shown as the server's answer
 * gives it, then replaced by the local subscription's result, and subscribe clicks change it
 * through the injected use cases with a loading indicator around each call.
 */
package com.galtetro.app.ui.presenter.info

import android.content.Context
import android.database.Cursor
import androidx.loader.content.Loader
import app.model.GetPodcastSubscriptionUseCase
import app.model.SubscribePodcastUseCase
import app.model.SyncSubscriptionUseCase
import com.galtetro.app.R
import com.galtetro.app.api.GaltetroJobManager
import com.galtetro.app.api.podcast.PodcastInfoJob
import com.galtetro.app.downloader.DownloadManager
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.ResponseStatus
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.app.util.checkStatus
import java.io.File
import javax.inject.Inject

/**
 * The older audio info page: the audio's texts, image and download state (kept current by the
 * screen's loader of the audio's row), its podcast (fetched by the podcast info job, whose answer
 * the screen hands back) with the subscribe button and, for a fans-only podcast closed to the
 * user, the pay button; play, download, delete, add to the queue or to a list. Subscribing goes
 * through the app's subscription use cases.
 */
class InfoAudioPresenter @Inject constructor(
    private val context: Context,
    private val localSubscription: GetPodcastSubscriptionUseCase,
    private val subscribeToPodcast: SyncSubscriptionUseCase,
    private val deleteSubscription: SubscribePodcastUseCase
) : BasePresenter<InfoAudioPresenter.InfoAudioView>() {

    /**
     * The audio last passed to setAudio; a null call leaves the previous one in place.
     */
    private var audio: Audio? = null
    private var podcast: Podcast? = null
    /**
     * Podcast id whose info job was last queued; it starts at 0, so an audio whose podcastid is 0
     * never queues a request.
     */
    private var requestedPodcastId: Long = 0
    /**
     * Handed to the view's playAudio as its manualPlay argument.
     */
    private var fromSubscriptions = false

    /** The audio shown (from the arguments, then each time its row changes). */
    fun setAudio(audio: Audio?) {
        // A null audio returns before anything changes. The audio is stored even with no view
        // attached, so later clicks can still act on it.
        this.audio = audio ?: return
        val view = view ?: return
        view.bindAudio(audio)
        // The view receives the duration in whole minutes and the file size as the audio holds it.
        view.setContentDescriptions(durationMinutes(audio), audio.filesize)
        // Zero or a negative count hides the listened text; a positive count leaves the view as it
        // is.
        if (audio.numviews <= 0) view.hideListenedText()
        showDownloadState(view, audio)
    }

    /**
     * Reads "h:mm:ss" or "mm:ss": "1:05:30" gives parts [1, 5, 30] and 1 * 60 + 5 = 65 minutes,
     * and "12:40" gives 12, dropping the seconds. A part that is not a number is dropped by
     * mapNotNull, which shifts the count, so "x:05:30" is read as the two parts [5, 30] and gives
     * 5; a null duration or any other count of parts gives 0.
     */
    private fun durationMinutes(audio: Audio): Long =
        audio.duration?.split(":")?.mapNotNull { it.trim().toLongOrNull() }?.let { parts ->
            when (parts.size) {
                3 -> parts[0] * 60 + parts[1]
                2 -> parts[0]
                else -> 0L
            }
        } ?: 0L

    fun setFromSubscriptions(fromSubscriptions: Boolean) {
        this.fromSubscriptions = fromSubscriptions
    }

    /**
     * Both error statuses share one error view, and any status not named here shows the download
     * button.
     */
    private fun showDownloadState(view: InfoAudioView, audio: Audio) {
        when (audio.statusForView) {
            Audio.Status.DOWNLOADING -> view.showDownloadProgress(audio.progress)
            Audio.Status.DOWNLOADED -> view.showDownloaded()
            Audio.Status.ERROR, Audio.Status.ERROR_INTEGRITY -> view.showDownloadError()
            else -> view.showDownloadButton()
        }
    }

    /** The loader of the audio's row in the app's database. */
    fun createLoader(id: Int, idAudio: Long): Loader<Cursor> =
        view!!.createAudioLoader("_id=?", arrayOf(idAudio.toString()))

    /**
     * A null or empty URL is ignored, leaving whatever image the view already had.
     */
    fun loadImage(imageUrl: String?) {
        if (!imageUrl.isNullOrEmpty()) view?.loadAudioImage(imageUrl)
    }

    /**
     * Only true changes the view; false does not hide a guarantee shown earlier.
     */
    fun setHosted(hosted: Boolean) {
        if (hosted) view?.showGuaranteedAvailability()
    }

    /** Once per podcast: the podcast's details come from the podcast info job. */
    fun onAudioBound(audio: Audio) {
        // Repeated calls for the same podcast id queue no further job; a different id replaces the
        // stored one and queues a new one.
        if (requestedPodcastId == audio.podcastid) return
        requestedPodcastId = audio.podcastid
        view?.showLoadingState()
        GaltetroJobManager.getInstance(context).addJob(PodcastInfoJob(context, audio.podcastid))
    }

    /**
     * Progress is hidden for any answer, including a null or failed one, but the podcast and its
     * buttons are set only on SUCCESS with data; otherwise any earlier podcast stays.
     */
    fun onPodcastInfo(response: PodcastInfoJob.Response?) {
        val view = view ?: return
        view.hideProgress()
        val podcast = response?.takeIf { it.status == ResponseStatus.SUCCESS }?.data ?: return
        this.podcast = podcast
        view.showSubscribeButton()
        podcast.image?.let { if (it.isNotEmpty()) view.loadPodcastImage(it) }
        // The pay button shows only for a fans podcast that isPaidPodcastOpenToUser reports closed
        // to the user; every other case hides it.
        if (podcast.isFans && !podcast.isPaidPodcastOpenToUser(context)) view.showPayButton() else view.hidePayButton()
        view.setSupportVisible(podcast.isFans)
        if (podcast.isFans) view.setSupportText(R.string.podcast_support)
        // The server's flag is shown first; if the local subscription use case emits, a record
        // that is not deleted marks the podcast subscribed and the view is updated again.
        showSubscribed(podcast.isSubscribed)
        localSubscription.withPodcast(podcast).execute(onNext = {
            podcast.isSubscribed = !it.isDeleted
            showSubscribed(podcast.isSubscribed)
        })
    }

    /**
     * One switch for both states, used by the server answer, the local record and both subscribe
     * results.
     */
    private fun showSubscribed(subscribed: Boolean) {
        if (subscribed) view?.showSubscribed() else view?.showNotSubscribed()
    }

    /** Offline, only a downloaded audio plays. */
    fun onPlayClick(online: Boolean) {
        val audio = audio ?: return
        // Offline, an audio that is not downloaded shows the connection toast instead of playing;
        // online, any status plays.
        if (!online && audio.statusForView != Audio.Status.DOWNLOADED) {
            view?.showToast(R.string.erro_job_connection)
            return
        }
        view?.playAudio(audio, fromSubscriptions)
    }

    fun onAddClick() {
        audio?.let { view?.showAddAudioDialog(it.statusForView) }
    }

    /** The add dialog's options: to the play queue, or to a list. */
    fun onAddOptionSelected(which: Int, status: Audio.Status, online: Boolean) {
        val audio = audio ?: return
        when (which) {
            // Option 0 uses the status argument, not the audio's current status; any index other
            // than 0 or 1 does nothing.
            0 -> if (online || status == Audio.Status.DOWNLOADED) view?.addToQueue(audio) else view?.showToast(R.string.erro_job_connection)
            1 -> view?.createPlaylist(audio)
        }
    }

    /** A running download asks to be cancelled; a downloaded audio plays; otherwise it downloads. */
    fun onDownloadClick() {
        val audio = audio ?: return
        // A downloading audio asks for cancel confirmation, a downloaded one plays and closes the
        // screen, any other status starts a download.
        when (audio.statusForView) {
            Audio.Status.DOWNLOADING -> view?.confirmCancelDownload(audio)
            Audio.Status.DOWNLOADED -> view?.playAudioAndFinish(audio)
            else -> view?.downloadAudio(audio)
        }
    }

    /**
     * Only resets the button; the stored audio is not changed here.
     */
    fun onDownloadCancelled() {
        view?.showDownloadButton()
    }

    fun onTrashClick() {
        val audio = audio ?: return
        // The button is reset at once, without waiting for the audio's row to change.
        DownloadManager.deleteAudio(context, audio)
        view?.showDownloadButton()
    }

    fun onPodcastClick() {
        podcast?.let { view?.showPodcast(it) }
    }

    fun onSubscribeClick() {
        val podcast = podcast ?: return
        // When checkStatus fails, a toast shows and neither use case runs.
        if (!checkStatus()) {
            view?.showToast(R.string.player_connection_error)
            return
        }
        view?.showLoading()
        // The stored flag picks the direction: true runs the deleting use case, false the sync use
        // case. Both paths hide the loading on success and on error; an error shows the toast and
        // leaves the flag unchanged.
        if (podcast.isSubscribed) {
            deleteSubscription.withPodcast(podcast).execute({
                view?.hideLoading()
                onSubscriptionDeleted()
            }, {
                view?.hideLoading()
                view?.showToast(R.string.player_connection_error)
            })
        } else {
            // This use case takes its podcast through a property set before execute, unlike the
            // withPodcast calls.
            subscribeToPodcast.podcast = podcast
            subscribeToPodcast.execute({
                // The flag is set before the view updates, so the next click takes the unsubscribe
                // path.
                podcast.isSubscribed = true
                view?.hideLoading()
                showSubscribed(true)
                view?.showSubscriptionDialog(podcast)
            }, {
                view?.hideLoading()
                view?.showToast(R.string.player_connection_error)
            })
        }
    }

    /**
     * Public, so the screen can also call it; with no podcast stored only the view changes.
     */
    fun onSubscriptionDeleted() {
        podcast?.isSubscribed = false
        showSubscribed(false)
    }

    /**
     * Every call reaches it through the nullable view property, so a detached screen gets nothing.
     */
    interface InfoAudioView {
        fun setSupportVisible(visible: Boolean)
        fun setSupportText(originIcon: Int)
        fun startDownload(audio: Audio)
        fun playAudio(audio: Audio, manualPlay: Boolean)
        fun setContentDescriptions(duration: Long, filesize: Int)
        fun confirmCancelDownload(audio: Audio)
        fun showPayButton()
        fun hidePayButton()
        fun downloadAudio(audio: Audio)
        fun showPodcast(podcast: Podcast)
        fun loadAudioImage(imageUrl: String)
        fun loadAudioImageFile(file: File)
        fun showGuaranteedAvailability()
        fun loadPodcastImage(imageUrl: String)
        fun loadPodcastImageFile(file: File)
        fun showDownloadProgress(progress: Int)
        fun showDownloaded()
        fun showDownloadButton()
        fun showDownloadError()
        fun playAudioAndFinish(audio: Audio)
        fun bindAudio(audio: Audio)
        fun createPlaylist(audio: Audio)
        fun createAudioLoader(s: String, strings: Array<String>): Loader<Cursor>
        fun showAddAudioDialog(status: Audio.Status)
        fun showToast(text: Int)
        fun addToQueue(audio: Audio)
        fun showLoading()
        fun hideLoading()
        fun showSubscriptionDialog(podcast: Podcast)
        fun showNotSubscribed()
        fun showSubscribed()
        fun hideProgress()
        fun showSubscribeButton()
        fun showLoadingState()
        fun hideListenedText()
    }
}
