/*
 * Binds a community post that carries an audio into a list cell and keeps its play or download
 * button, progress and remaining time current. bind registers the presenter on the EventBus, and
 * unbind unregisters it, so playback and download events reach the onEventMainThread handlers
 * while the cell is shown. resolveStatus derives the button state from the audio and from whether
 * the shared player holds this audio. updateStatus and bindAudio push that state together with the
 * last status and progress values. While this audio is the player's current one, a one-second
 * timer updates progress and remaining time. The description's expanded state is mirrored in the
 * view's expandedIds list so it survives rebinding.
 */
package app.post.ui

import adapter.BasePresenter
import android.content.Context
import android.os.Handler
import android.view.View
import app.download3.DownloadController
import app.playback3.PlaybackStatus
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import app.util.dimenToString
import com.activeandroid.Model
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.downloader.DownloadChangedEvent
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.community.Post
import com.galtetro.app.player.PlayerState
import com.galtetro.app.util.AppUtils
import com.galtetro.app.widget.AudioStatusButton
import com.galtetro.app.widget.AudioStatusButton.Status.DOWNLOADED
import com.galtetro.app.widget.AudioStatusButton.Status.DOWNLOADING
import com.galtetro.app.widget.AudioStatusButton.Status.ERROR
import com.galtetro.app.widget.AudioStatusButton.Status.LISTENED
import com.galtetro.app.widget.AudioStatusButton.Status.NO_DOWNLOADED
import com.galtetro.app.widget.AudioStatusButton.Status.PAUSED
import com.galtetro.app.widget.AudioStatusButton.Status.PLAYING
import com.galtetro.app.widget.AudioStatusButton.Status.PLAY_AUDIO
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.repeatEvery
import torvenor.bajoca.lib.util.cancel
import java.text.DecimalFormat
import de.greenrobot.event.EventBus

class PostTordeLiaPresenter(
    private val userPreferences: UserPreferences,
) : BasePresenter<Post, PostTordeLiaPresenter.PostAudioView>() {

  interface PostAudioView {
    val context2: Context
    fun setPrivate(isPrivate: Boolean)
    fun setImage(image: String)
    fun setTitle(title: String)
    fun setPodcastTitle(podcastTitle: String)
    fun setDate(date: String)
    fun setName(name: String)
    fun setTimeAgo(timeAgo: String)
    fun setDescription(description: String)
    fun setCommentsText(commentsText: String)
    fun setCommentsVisibility(commentsVisibility: Int)
    fun setNumComments(numComments: Int)
    fun collapseDescription()
    fun expandDescription()
    fun updateStatusButton(
        status: AudioStatusButton.Status,
        oldStatus: AudioStatusButton.Status?,
        progress: Int,
        oldProgress: Int
    )

    fun setRecommendsVisibility(recommendVisibility: Int)
    fun setRecommendsText(recommendsText: String)
    fun setAudioDuration(audioDuration: String)
    fun setUserImage(userImage: String)
    fun showPodcast(podcast: Podcast, post: Post, openAudioList: Boolean)
    val expandedIds: MutableList<Long>?
    fun setDownloadedState(state: Boolean)
    fun showDownloadingStatus()
    fun showAudioMenu(audio: Audio)
    fun setButtonVisibility(visibility: Int)
  }

  /**
   * Progress and status from the previous button update, passed to the view as the old values on
   * the next call.
   */
  private var previousProgress = 0
  private var previousStatus: AudioStatusButton.Status? = null
  /**
   * The repeating timer for the current audio; only one exists at a time, and unbind cancels it.
   */
  private var progressHandler: Handler? = null

  override fun bind() {
    // The guard prevents a second registration when the same presenter is bound again.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    getView()?.let { view ->
      data.expanded = view.expandedIds?.contains(data.id) ?: false
      view.setUserImage(data.userimage ?: "")
      view.setName(data.username ?: "")
      view.setTimeAgo(AppUtils.getTimeAgo(data.publishedAt))
      view.setImage(data.userimage ?: "")
      view.setTitle(data.username ?: "")
      view.setDate(AppUtils.getTimeAgo(data.publishedAt))
      bindText()
      view.setNumComments(
          try {
            (data.numComments ?: "0").toInt()
          } catch (_: Exception) {
            0
          })
      if (data.expanded) view.expandDescription() else collapseDescription()
      view.setPrivate(data.isPrivate())
      // Audio values override the image, title and date that were set from the post above.
      data.audio?.let {
        bindAudio(it)
      }
    }
  }

  override fun unbind() {
    if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    progressHandler?.cancel()
    progressHandler = null
  }

  private fun bindAudio(audio: Audio) {
    getView()?.let { view ->
      if (audio.statusForView == Audio.Status.DOWNLOADING) {
        view.updateStatusButton(
            resolveStatus(audio), previousStatus, audio.progress, previousProgress)
        previousProgress = audio.progress
      } else {
        view.updateStatusButton(
            resolveStatus(audio),
            previousStatus,
            if (audio.playProgress != 100) audio.playProgress else 0,
            previousProgress)
        previousProgress = audio.playProgress
      }
      // Stored after the view call so the next update receives this value as the old status.
      previousStatus = resolveStatus(audio)
      view.setImage(
          audio.getResizableImage(
              dimenToString(R.dimen.audio_cell_image, view.context2),
              dimenToString(R.dimen.audio_cell_image, view.context2),
              userPreferences.isUseWebpImages))
      audio.title?.let { view.setTitle(it) }
      view.setAudioDuration(audio.duration ?: "")
      view.setDate(
          AppUtils.getNewReadableDate(audio.uplodateTimestamp, GaltetroApplication.instance))
      view.setPodcastTitle(audio.podcasttitle ?: "")
      bindComments(audio)
      bindRecommends(audio)
      updateStatus(audio)
      startProgressTimer(audio)
    }
  }

  private fun startProgressTimer(audio: Audio) {
    // The last whole second already handled, kept per timer so position changes inside one second
    // cause no redundant updates.
    var second = 0
    if (isCurrentPlayerAudio()) {
      // The previous timer is cancelled before a new one replaces it, so rebinding or repeated
      // events never leave two timers running.
      progressHandler?.cancel()
      // Refresh progress and remaining time once per second while this audio is in the player
      progressHandler =
          repeatEvery(1_000) {
            when {
              audio.statusForView == Audio.Status.DOWNLOADING -> {
                updateDuration(audio)
              }
              // Once another audio takes the player, the timer stops itself after one final
              // duration update.
              !isCurrentPlayerAudio() -> {
                progressHandler?.cancel()
                progressHandler = null
                updateDuration(audio)
              }
              isPlayerPlaying() -> {
                val currentPosition =
                    PlayerManager.getInstance(GaltetroApplication.instance).currentPosition
                // For example, a position of 61500 ms gives second 61, and nothing updates again
                // until 62.
                val newSecond = currentPosition / 1_000
                if (newSecond != second) {
                  val duration =
                      PlayerManager.getInstance(GaltetroApplication.instance)
                          .getAudioProgress(audio.id)
                  audio.playPosition = currentPosition
                  // The getAudioProgress value is the divisor: position 30000 with 120000 gives
                  // 25; a value of zero or below gives 0.
                  audio.playProgress =
                      if (duration > 0) currentPosition.times(100).div(duration) else 0
                  updateStatus(audio)
                  updateDuration(audio)
                  second = newSecond
                }
              }
              else -> {
                updateDuration(audio)
              }
            }
          }
    } else updateDuration(audio)
  }

  private fun isPlayerPlaying() =
      PlayerManager.getInstance(GaltetroApplication.instance).playerState == PlayerState.PLAYING

  private fun bindComments(audio: Audio) {
    getView()?.setCommentsText(formatCount(audio.numcomments))
    getView()?.setCommentsVisibility(if (audio.numcomments > 0) View.VISIBLE else View.GONE)
  }

  private fun bindRecommends(audio: Audio) {
    getView()?.setRecommendsText(formatCount(audio.numrecommends))
    getView()?.setRecommendsVisibility(if (audio.numrecommends > 0) View.VISIBLE else View.GONE)
  }

  /**
   * Counts below 1000 are shown as is; 1500 gives "1.5k" and 12000 gives "12k". A comma produced
   * as the decimal separator by the locale is replaced with a dot.
   */
  private fun formatCount(count: Int): String =
      if (count < 1000) count.toString()
      else
          "${DecimalFormat("#.#").format(count/1000f).replace(",", ".")}k"
  /**
   * Uses the same progress rule as bindAudio and also marks the cell as downloaded only for the
   * DOWNLOADED audio state.
   */
  private fun updateStatus(audio: Audio) {
    if (audio.statusForView == Audio.Status.DOWNLOADING) {
      getView()?.updateStatusButton(
          resolveStatus(audio), previousStatus, audio.progress, previousProgress)
      previousProgress = audio.progress
    } else {
      getView()?.updateStatusButton(
          resolveStatus(audio),
          previousStatus,
          if (audio.playProgress != 100) audio.playProgress else 0,
          previousProgress)
      previousProgress = audio.playProgress
    }
    previousStatus = resolveStatus(audio)
    getView()?.setDownloadedState(audio.statusForView == Audio.Status.DOWNLOADED)
  }

  fun onStatusClick() {
    data.audio?.let {
      // Each playable state starts playback and shows the player, NO_DOWNLOADED and ERROR start a
      // download, and DOWNLOADING only shows the download status.
      when (resolveStatus(it)) {
        PLAYING -> {
          PlayerManager.getInstance(GaltetroApplication.instance).playAudioAndShow(it)
        }
        PAUSED -> {
          PlayerManager.getInstance(GaltetroApplication.instance).playAudioAndShow(it)
        }
        LISTENED -> {
          PlayerManager.getInstance(GaltetroApplication.instance).playAudioAndShow(it)
        }
        NO_DOWNLOADED -> {
          downloadAudio(it)
        }
        DOWNLOADING -> {
          getView()?.showDownloadingStatus()
        }
        DOWNLOADED -> PlayerManager.getInstance(GaltetroApplication.instance).playAudioAndShow(it)
        ERROR -> downloadAudio(it)
        PLAY_AUDIO -> PlayerManager.getInstance(GaltetroApplication.instance).playAudioAndShow(it)
      }
    }
  }

  fun openPodcastList() {
    openPodcast(false)
  }

  fun openPodcastDetail() {
    openPodcast(true)
  }

  private fun openPodcast(openAudioList: Boolean) {
    val podcast = loadPodcast() ?: return
    getView()?.showPodcast(podcast, data, openAudioList)
  }

  fun showAudioOptions() {
    data.audio?.let { getView()?.showAudioMenu(it) }
  }

  fun updateButtonVisibility(audiosCount: Int) {
    // The button is visible only for more than two audios: 3 shows it, 2 hides it.
    if (audiosCount > 2) getView()?.setButtonVisibility(View.VISIBLE)
    else getView()?.setButtonVisibility(View.GONE)
  }

  fun queueAudio() {
    data.audio?.let { DownloadController.enqueueDownloadJob(GaltetroApplication.instance, it) }
  }

  private fun downloadAudio(audio: Audio) {
    // The analytics event is recorded before the download starts.
    AppUtils.trackAnalyticsEvent(
        GaltetroApplication.instance, Analytics.AUDIO, R.string.download_list)
    DownloadController.downloadByStatus(GaltetroApplication.instance, audio)
  }

  fun onEventMainThread(status: PlaybackStatus) {
    data.audio?.let {
      // Only events for this post's audio are handled, and the timer restarts so that playback
      // resuming starts the per-second updates again.
      if (status.audioId == it.id) {
        updateStatus(it)
        startProgressTimer(it)
      }
    }
  }

  fun onEventMainThread(event: DownloadChangedEvent) {
    event.audio?.let {
      if (data.audio?.id == it.id) {
        // The event's audio replaces the stored one, so later status checks read the new download
        // state before everything is rebound.
        data.audio = it
        bindAudio(it)
      }
    }
  }

  private fun loadPodcast() = data.program?.toLong()?.takeIf { it > 0 }
      ?.let { Model.load(Podcast::class.java, it) }

  /**
   * A downloading audio shows its file size in Mb. Otherwise it shows the remaining time, counted
   * live only when this audio is current and playing, with "00:00" when none is given.
   */
  private fun updateDuration(audio: Audio) =
      when (resolveStatus(audio)) {
        DOWNLOADING -> getView()?.setAudioDuration("${audio.filesize} Mb")
        else ->
            getView()
                ?.setAudioDuration(
                    audio.getRemainingTime((isCurrentPlayerAudio() && isPlayerPlaying())) ?: "00:00"
                )
      }

  /**
   * data.expanded and expandedIds are changed together so a rebound cell keeps the state the user
   * chose.
   */
  fun onClickDescription() {
    if (data.expanded) {
      collapseDescription()
      data.expanded = false
      getView()?.expandedIds?.remove(data.id)
    } else {
      expandDescription()
      data.expanded = true
      getView()?.expandedIds?.add(data.id)
    }
    bindText()
  }

  private fun bindText() {
    // The expanded text gets a trailing "<br>"; the collapsed text is passed unchanged.
    getView()?.let { if (data.expanded) it.setDescription("${data.text}<br>") else it.setDescription(data.text) }
  }

  private fun collapseDescription() {
    getView()?.collapseDescription()
  }

  private fun expandDescription() {
    getView()?.expandDescription()
  }

  /**
   * The checks run in order: a download in progress wins, then the player's state for the current
   * audio, then finished, then a saved position. An error counts only with zero progress, so an
   * error audio at 40% with no position ends as DOWNLOADED or NO_DOWNLOADED.
   */
  private fun resolveStatus(audio: Audio): AudioStatusButton.Status {
    val audioState = audio.statusForView

    return when {
      audioState == Audio.Status.DOWNLOADING -> DOWNLOADING
      isCurrentPlayerAudio() -> {
        when {
          isPlayerPlaying() -> PLAYING
          audio.playProgress == 100 -> LISTENED
          else -> PAUSED
        }
      }
      audio.playProgress == 100 -> LISTENED
      audio.playPosition > 0 -> PAUSED
      audioState == Audio.Status.ERROR && audio.playProgress == 0 -> ERROR
      audioState == Audio.Status.DOWNLOADED -> DOWNLOADED
      else -> NO_DOWNLOADED
    }
  }

  private fun isCurrentPlayerAudio(): Boolean {
    val audio = PlayQueueManager.getInstance(GaltetroApplication.instance).currentAudio()
    return when {
      // While the player is preparing, no audio counts as current, so the button cannot show
      // PLAYING or PAUSED during that time.
      audio == null || PlayerManager.getInstance(GaltetroApplication.instance).isPreparing -> false
      else -> audio.id == data.audio?.id
    }
  }
}
