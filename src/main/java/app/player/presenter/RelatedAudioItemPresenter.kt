/*
 * Binds an upcoming queue audio to its row and reacts to row actions. When the item has audio,
 * updateView shows loading, then sets an image URL that uses one dimension for both sides, plus
 * the title and podcast title. playFromQueue moves the audio to the front of PlayQueueManager's
 * queue and reports the action to both analytics trackers. playAfterDelay schedules removal of the
 * audio from the queue after a delay of 300. It cancels any removal this presenter still has
 * pending.
 */
package app.player.presenter

import adapter.BasePresenter
import android.content.Context
import app.analytics3.AnalyticsTracker
import app.playqueue.PlayQueueManager
import app.queue.model.AudioQueueItem
import app.util.dimenToString
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.util.cancel

class RelatedAudioItemPresenter(
        private val context: Context,
        private val appAnalytics: AnalyticsTracker,
        private val userPreferences: UserPreferences) :
        BasePresenter<AudioQueueItem.NextAudioItem, RelatedAudioItemPresenter.RelatedAudioItemView>() {

    override fun updateView() {
        val audio = item.audioView.audio
        if (audio != null) {
            view?.run {
                // Loading is shown before the image URL is set, so the view can switch it off once
                // the image arrives.
                showLoading()
                setImageUrl(audio.getResizableImageUrl(
                        dimenToString(R.dimen.view_queue_related_audio_image_size, context),
                        dimenToString(R.dimen.view_queue_related_audio_image_size, context),
                        userPreferences.useWebpImages
                ))
                audio.title?.let { setTitle(it) }
                setPodcastTitle(audio.podcasttitle ?: "")
            }
        }
    }

    fun playFromQueue() {
        PlayQueueManager.getInstance(GaltetroApplication.getInstance()).moveAudioToFront(item.audioView.audio)
        AppUtils.trackAnalyticsLabel(context, Analytics.AUDIO, R.string.play_from_queue, context.getString(R.string.player_label))
        appAnalytics.trackEvent(CustomFirebaseEventFactory.AudioQ.playAudio())
    }

    /**
     * Holds the pending removal so that a second call within the delay replaces it instead of
     * stacking another one.
     */
    private var delayed: android.os.Handler? = null

    fun playAfterDelay() {
        delayed?.cancel()
        delayed = after(300) {
            // The item is read when the delay ends, not when it is scheduled. If the presenter is
            // rebound in between, the newer item's audio is removed.
            PlayQueueManager.getInstance(GaltetroApplication.getInstance()).removeAudio(item.audioView.audio)
        }
    }

    interface RelatedAudioItemView {
        fun setImageUrl(audioImageUrl: String)
        fun setTitle(title: String)
        fun setPodcastTitle(podcastTitle: String)
        fun showLoading()
    }
}
