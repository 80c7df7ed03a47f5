package com.galtetro.app.ui.presenter.adapter

import android.content.Context
import android.view.View
import app.audio.usecase.SetLikedAudiosUseCase
import app.data.audio.DisplayAdsProvider
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.data.ads.model.DisplayAd
import com.galtetro.app.downloader.DownloadManager
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioListMode
import com.galtetro.app.model.AudioView
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import com.vicpin.presenteradapter.ViewHolderPresenter
import app.download3.DownloadController
import javax.inject.Inject

/**
 * Presenter of an audio row of the older lists (AudioAdapterView): title, podcast, date, duration,
 * comment and like counts, listen progress and download state, and the row's image flipping to a
 * check mark while the list selects. A tap opens the audio (or selects it while the list selects);
 * the status button downloads, cancels or plays through the app's download controller.
 *
 * The older cursor adapter (adapters.AudioAdapter) uses it for its list's display ad alone: it
 * sets itself as the [PresenterView] and calls [start], which hands it the display ad that the
 * user's ad settings give.
 */
class AudioAdapterPresenter : ViewHolderPresenter<AudioView, AudioAdapterPresenter.AudioViewContract>() {

    @Inject lateinit var context: Context
    @Inject lateinit var userPreferences: UserPreferences
    @Inject lateinit var setLikedAudioCase: SetLikedAudiosUseCase

    /** The user's display ads, from the graph (the cursor adapter builds this presenter itself). */
    private val displayAdsProvider: DisplayAdsProvider by lazy {
        GaltetroApplication.getInstance().appGraph.get(DisplayAdsProvider::class.java)
    }

    private var adapterView: PresenterView? = null

    private val audio: Audio? get() = data?.audio

    /** The cursor adapter that shows the list's display ad. */
    fun setView(view: PresenterView) {
        adapterView = view
    }

    /** Hands the cursor adapter the list's display ad, when the user's settings give one. */
    fun start() {
        displayAdsProvider.getDisplayAds().values.firstOrNull()?.let { adapterView?.setAd(it) }
    }

    override fun onBind() {
        val item = data ?: return
        val audio = item.audio ?: return
        val view = view ?: return
        view.setTitle(audio.title.orEmpty())
        view.setPodcast(audio.podcasttitle.orEmpty())
        view.setDate(AppUtils.formatDate(audio.uplodateTimestamp, context))
        view.setDuration(audio.duration.orEmpty())
        view.setCommentsCount(audio.numcomments)
        view.setCommentsVisibility(if (audio.numcomments > 0) View.VISIBLE else View.GONE)
        view.setLikesCount(audio.numrecommends)
        view.setLikesVisibility(if (audio.numrecommends > 0) View.VISIBLE else View.GONE)
        view.setListenProgress(audio.playProgress)
        showStatus(view, audio)
        view.loadImage(audio.image.orEmpty())
        showMode(view, item)
        view.bindAudio(item)
    }

    private fun showStatus(view: AudioViewContract, audio: Audio) {
        when (audio.statusForView) {
            Audio.Status.DOWNLOADING -> {
                view.setDownloadProgressText("${audio.progress}%")
                view.setDownloadProgressVisibility(View.VISIBLE)
                view.setStatusVisibility(View.GONE)
            }
            Audio.Status.DOWNLOADED -> {
                view.setDownloadProgressVisibility(View.GONE)
                view.setStatusIcon(R.drawable.ic_downloaded)
                view.setStatusVisibility(View.VISIBLE)
            }
            Audio.Status.ERROR, Audio.Status.ERROR_INTEGRITY -> {
                view.setDownloadProgressVisibility(View.GONE)
                view.setStatusIcon(R.drawable.ic_download_error)
                view.setStatusVisibility(View.VISIBLE)
            }
            else -> {
                view.setDownloadProgressVisibility(View.GONE)
                view.setStatusIcon(R.drawable.ic_download)
                view.setStatusVisibility(View.VISIBLE)
            }
        }
    }

    /** The list's mode: delete and reorder show their buttons; a selected row shows its check. */
    private fun showMode(view: AudioViewContract, item: AudioView) {
        val mode = view.getListMode() ?: AudioListMode.NORMAL
        view.setDeleteButtonVisibility(if (mode == AudioListMode.DELETE) View.VISIBLE else View.GONE)
        view.setReorderButtonVisibility(if (mode == AudioListMode.REORDER) View.VISIBLE else View.GONE)
        val checked = mode == AudioListMode.MULTI && item.isSelected
        view.setImageCheckedVisibility(if (checked) View.VISIBLE else View.GONE)
        view.setImageVisibility(if (checked) View.GONE else View.VISIBLE)
        view.setBackground(if (checked) R.color.grey_background else android.R.color.transparent)
    }

    /** A tap opens the audio, or selects it while the list selects. */
    fun onAudioClicked() {
        val item = data ?: return
        if ((view?.getListMode() ?: AudioListMode.NORMAL) == AudioListMode.MULTI) onImageClicked()
        else view?.openAudioFromList(item.audio)
    }

    /** The image flips to the check mark (selecting the row) and back. */
    fun onImageClicked() {
        val item = data ?: return
        val view = view ?: return
        item.isSelected = !item.isSelected
        if (item.isSelected) {
            view.setListMode(AudioListMode.MULTI)
            view.animateImage()
        } else {
            view.resetAndAnimateImage()
        }
        view.setBackground(if (item.isSelected) R.color.grey_background else android.R.color.transparent)
        view.bindAudio(item)
    }

    fun onShareClicked(context: Context) {
        val audio = audio ?: return
        AppUtils.trackAnalyticsEvent(context, Analytics.AUDIO, R.string.share_popup)
        AppUtils.shareText(context, context.getString(R.string.share_text, audio.title) + " " + audio.shareurl)
    }

    fun onCommentsClicked() {
        audio?.let { view?.openAudio(it) }
    }

    /** Anonymous users are asked to register; others like or unlike the audio. */
    fun onLikeClicked() {
        val audio = audio ?: return
        if (userPreferences.isAnonymous()) {
            view?.showAnonymousUserDialog()
            return
        }
        val liked = !audio.isAddedToLike
        audio.isAddedToLike = liked
        audio.numrecommends = (audio.numrecommends + if (liked) 1 else -1).coerceAtLeast(0)
        onBind()
        setLikedAudioCase.setAudio(audio, liked).execute({}, {
            audio.isAddedToLike = !liked
            audio.numrecommends = (audio.numrecommends + if (liked) -1 else 1).coerceAtLeast(0)
            onBind()
            view?.showToast(R.string.erro_job_connection)
        })
    }

    /** A running download asks to be cancelled; otherwise the download controller acts on the status. */
    fun onStatusClicked() {
        val audio = audio ?: return
        if (audio.statusForView == Audio.Status.DOWNLOADING) view?.confirmCancelDownload()
        else DownloadController.downloadByStatus(context, audio)
    }

    fun onProgressClicked() {
        view?.confirmCancelDownload()
    }

    fun cancelDownload() {
        audio?.let { DownloadManager.cancelDownload(context, it) }
    }

    fun deleteAudio() {
        audio?.let { DownloadManager.deleteAudio(context, it) }
    }

    /** The cursor adapter of the older lists. */
    interface PresenterView {
        fun setAd(displayAd: DisplayAd)
    }

    interface AudioViewContract {
        fun setListMode(mode: AudioListMode)
        fun getListMode(): AudioListMode?
        fun setTitle(title: String)
        fun setDate(date: String)
        fun setPodcast(podcastName: String)
        fun setDuration(duration: String)
        fun setCommentsCount(commentsCount: Int)
        fun setCommentsVisibility(visibility: Int)
        fun setLikesCount(likes: Int)
        fun setLikesVisibility(visibility: Int)
        fun setDownloadProgressText(progressText: String)
        fun setDownloadProgressVisibility(visibility: Int)
        fun setImageVisibility(visibility: Int)
        fun setStatusIcon(statusIconRes: Int)
        fun setStatusVisibility(visibility: Int)
        fun loadLocalImage(imagePath: String)
        fun loadImage(imageUrl: String)
        fun setImageCheckedVisibility(visibility: Int)
        fun setListenProgress(listenProgress: Int)
        fun animateImage()
        fun resetAndAnimateImage()
        fun setDeleteButtonVisibility(visibility: Int)
        fun setReorderButtonVisibility(visibility: Int)
        fun openAudio(audio: Audio)
        fun showAnonymousUserDialog()
        fun showToast(messageId: Int)
        fun setBackground(backgroundRes: Int)
        fun openAudioFromList(audio: Audio?)
        fun confirmCancelDownload()
        fun bindAudio(model: AudioView)
        fun showMedal()
        fun hideMedal()
    }
}
