/*
 * Presents the mini player by following either the play queue's current audio or the player's
 * current radio, and pushing title, image, podcast name, progress and play status into an attached
 * view. attach stores the view, subscribes to the source picked by radioMode and registers for
 * event bus player snapshots. detach unregisters and disposes the subscriptions but keeps the view
 * reference. Each source emission sets one of audio or radio, clears the other and calls refresh,
 * which binds progress for audio or hides audio-only views for radio. Progress comes from the
 * repository as a live stream while the shown audio is the queue's current one, and as a single
 * read otherwise.
 */
package app.miniplayer

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.audio.repository2.AudioRepository
import app.di.factory.PlaySourceUpdate
import app.playback3.ExecuteCoroutineDelegate
import app.playback3.PlayerManager
import app.playback3.PlayerStateSnapshot
import app.playqueue.PlayQueueManager
import app.util.dimenToString
import events.EventTracker
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioProgressView
import com.galtetro.app.model.Radio
import com.galtetro.app.model.Track
import com.galtetro.app.player.PlayerState
import com.galtetro.app.ui.MainActivityEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.widget.AudioStatusButton
import com.galtetro.core.user.UserPreferences
import logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import de.greenrobot.event.EventBus

/**
 * Call setRadioMode before attach, because the flag is read only when attach picks which source to
 * subscribe to.
 */
class MiniPlayerPresenter(
  private val mPrefs: UserPreferences,
  private val mContext: Context,
  private val appAnalytics: AnalyticsTracker,
  private val executeCoroutineDelegate: ExecuteCoroutineDelegate,
  private val initPlayEventUseCase: PlaySourceUpdate,
  private val audioDataRepository: AudioRepository,
  private val userPreferences: UserPreferences
) {

  /**
   * Both singletons are fetched on first use through the playlist and playerManager getters below.
   */
  private val playlistLazy by lazy { PlayQueueManager.getInstance(mContext) }
  private val playerManagerLazy by lazy { PlayerManager.getInstance(mContext) }

  /**
   * Set by attach and not cleared by detach; every call goes through ?. so updates do nothing
   * while it is null.
   */
  private var view: MiniPlayerView2? = null
  /**
   * After any source emission at most one of audio and radio is non-null, since each subscriber
   * clears the other.
   */
  var audio: Audio? = null
  var radio: Radio? = null
  /**
   * Last non-null image URL sent to the view; stays empty until one arrives.
   */
  var imageUrl: String = ""
  private var radioMode = false
  /**
   * Holds the source subscription, while disposables holds the progress streams, so the two are
   * released separately.
   */
  private var subscription: Disposable? = null
  private val disposables = CompositeDisposable()

  interface MiniPlayerView2 {
    fun setImageFromUrl(url: String?)
    fun setTitle(title: String?)
    fun setPodcast(podcast: String?)
    fun setPlayStatus(status: AudioStatusButton.Status, progress: Int)
    fun setExtraInfo(info: String?)
    fun setPodcastVisibility(visibility: Boolean)
    fun setDurationVisibility(visibility: Boolean)
    fun setCloseButtonVisibility(visibility: Boolean)
    fun setRadioProgressVisibility(visibility: Boolean)
  }

  private fun updatePodcastTitle(audio: Audio) {
    view?.setPodcast(audio.podcasttitle ?: "")
  }

  private fun updatePlayStatus() {
    val playing =
      playerManager.getPlayerState() == PlayerState.PLAYING
    val status = if (playing) AudioStatusButton.Status.PLAYING else AudioStatusButton.Status.PAUSED
    // Progress is passed as a full 100 here, and the close button shows only when the player is
    // not playing.
    view?.setPlayStatus(status, 100)
    view?.setCloseButtonVisibility(!playing)
  }

  private fun updateTitle(track: Track?) {
    view?.setTitle(track?.getTitle() ?: "")
  }

  // Follows the progress of the current audio on the main thread while it stays the current one.
  private fun startUpdatingProgress() {
    // isCurrentAudio reads this.audio at each emission, so the stream completes once the queue,
    // the player or this.audio moves away from this item; each value also writes playPosition back
    // onto the audio object.
    audio?.let { audio ->
      audioDataRepository.observeCurrentAudioProgress(audio)
        .takeWhile { isCurrentAudio }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
          onNext = {
            audio.playPosition = it.progress
            updateProgress(it)
            updateExtraInfo(it.remainingTime)
          },
          onError = {
            Logger.error("Error receiver when try to update the miniplayer")
          },
          onComplete = {}
        ).addTo(this.disposables)
    }
  }

  private fun updateExtraInfo(extraInfo: String?) {
    view?.setExtraInfo(extraInfo)
  }

  fun getContext(): Context = mContext

  private val playerManager: PlayerManager
    get() = this.playerManagerLazy

  private val playlist: PlayQueueManager
    get() = this.playlistLazy

  private fun statusFor(audio: Audio) =
    AudioStatusButton.Companion.resolveStatus(audio, playerManager)


  fun setRadioMode(radioMode: Boolean) {
    this.radioMode = radioMode
  }

  // Called by the event bus on the main thread.
  fun onEventMainThread(status: PlayerStateSnapshot) {
    // While loading, the spinner replaces the close button; otherwise the status is recomputed
    // from the player state.
    if (status.isLoading) {
      view?.setRadioProgressVisibility(true)
      view?.setCloseButtonVisibility(false)
    } else {
      view?.setRadioProgressVisibility(false)
      updatePlayStatus()
    }
  }

  fun attach(view: MiniPlayerView2) {
    this.view = view
    subscribeToSource()
    // The isRegistered check lets attach run again without registering the same presenter twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
  }

  fun detach() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
    // clear, unlike dispose, leaves the CompositeDisposable usable, so a later attach can add new
    // progress streams to it.
    subscription?.dispose()
    disposables.clear()
  }

  // Whether the shown audio is the one currently loaded in the play queue.
  private val isCurrentAudio: Boolean
    get() {
      val currentAudio =
        this.playlist.currentAudio()
      // Returns false while the player is preparing even when the ids match, so binding during a
      // track change takes the one-shot branch.
      return currentAudio != null && !this.playerManager.isPreparing()
          && currentAudio.id == this.audio?.id
    }

  private val isPlaying: Boolean
    get() = playerManager.getPlayerState() == PlayerState.PLAYING

  private fun bindAudio(audio: Audio) {
    updatePodcastTitle(audio)
    subscribeToAudioProgress(audio)
    view?.setRadioProgressVisibility(false)
  }

  private fun subscribeToPlaylist() {
    subscription =
      playlist.observeCurrentAudio(
        { audio ->
          this.audio = audio
          // Clearing radio keeps refresh from also running hideAudioViews for a stale radio.
          this.radio = null
          refresh()
        }
      )
  }

  private fun subscribeToRadio() {
    subscription = playerManager.subscribeRadio(
      { radio ->
        this.radio = radio
        // Clearing audio keeps refresh from binding progress for a stale audio.
        this.audio = null
        refresh()
      }
    )
  }

  private fun subscribeToSource() {
    if (radioMode) subscribeToRadio()
    else subscribeToPlaylist()
  }

  private fun refresh() {
    val audio = this.audio
    val radio = this.radio

    // Audio wins over radio for the title; with both null the title becomes empty.
    updateTitle(audio ?: radio)
    if (audio != null) {
      // The image is requested at the miniplayer_img dimension for both width and height, in WebP
      // when the user preference asks for it.
      updateImage(
        audio.getResizableImageUrl(
          dimenToString(R.dimen.miniplayer_img, mContext),
          dimenToString(R.dimen.miniplayer_img, mContext),
          userPreferences.isUseWebpImages()
        )
      )
    } else if (radio != null) {
      updateImage(
        radio.getResizableImageUrl(
          dimenToString(R.dimen.miniplayer_img, mContext),
          dimenToString(R.dimen.miniplayer_img, mContext),
          userPreferences.isUseWebpImages()
        )
      )
    }

    // The two checks are independent, but after a source emission only one can be true.
    if (audio != null) bindAudio(audio)
    if (radio != null) hideAudioViews()
  }

  private fun hideAudioViews() {
    view?.setPodcastVisibility(false)
    view?.setDurationVisibility(false)
    // Radio has no per-item progress, so play status comes straight from the player state.
    updatePlayStatus()
  }

  private fun updateProgress(progressView: AudioProgressView) {
    view?.setPlayStatus(progressView.audioStatusButton, progressView.playProgress)
    // The close button shows for every status except PLAYING, as in updatePlayStatus.
    if (progressView.audioStatusButton == AudioStatusButton.Status.PLAYING) {
      view?.setCloseButtonVisibility(false)
    } else {
      view?.setCloseButtonVisibility(true)
    }
  }

  private fun subscribeToAudioProgress(audio: Audio) {
    // For the current audio, earlier progress streams are cleared before the live one starts;
    // otherwise a single stored value is read and added without clearing.
    if (isCurrentAudio) {
      disposables.clear()
      startUpdatingProgress()
    } else {
      audioDataRepository.observeAudioProgress(audio)
        .subscribeBy(
          onSuccess = {
            audio.playPosition = it.progress
            updateProgress(it)
            updateExtraInfo(it.remainingTime)
          },
          onError = {
            Logger.error("Error receiver when try to update the miniplayer")
          }
        ).addTo(this.disposables)
    }
  }

  private fun updateImage(url: String?) {
    // A null URL leaves both the view image and imageUrl unchanged.
    url?.let {
      view?.setImageFromUrl(url)
      this.imageUrl = url
    }
  }

  fun onPlayClick() {
    val audio = this.audio
    val radio = this.radio

    if (audio != null) {
      statusFor(audio)

      // The event is chosen from the state before toggling: pause when currently playing, play
      // otherwise.
      appAnalytics.trackEvent(
        if (isPlaying) CustomFirebaseEventFactory.Miniplayer.pauseAudio()
        else CustomFirebaseEventFactory.Miniplayer.playAudio()
      )

      playerManager.playOrToggle(audio, false)
    } else if (radio != null) {
      appAnalytics.trackEvent(
        if (isPlaying) CustomFirebaseEventFactory.Miniplayer.pauseRadio()
        else CustomFirebaseEventFactory.Miniplayer.playRadio()
      )
      // The radio toggle is labelled with the play_from_mini_player string resource.
      playerManager.togglePlayRadio(radio, mContext.getString(R.string.play_from_mini_player))
    }
    // isPlaying is read again after the toggle call, so this branch follows whatever state the
    // player reports right then; if that is not PLAYING, the manual mini player play source is
    // recorded and PLAY_MINIPLAYER is posted.
    if (!isPlaying) {
      executeCoroutineDelegate
        .execute(
          initPlayEventUseCase.setSource(
            PlaySource.MANUAL_MINI_PLAYER
          )
        )
      EventTracker.getInstance().post(MainActivityEvent.PLAY_MINIPLAYER)
    }
  }

  fun onPlayerTap() {
    // Only the close analytics event is sent; nothing here changes playback or the view.
    appAnalytics.trackEvent(CustomFirebaseEventFactory.Miniplayer.close())
  }
}
