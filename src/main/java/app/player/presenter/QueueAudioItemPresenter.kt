/*
 * Binds a related queue audio to its row and handles a tap on it. updateView requests an image
 * that uses one dimension for both width and height and follows the WebP preference. It then sets
 * the titles and picks the fans label, a not-supported notice or no label. onPlayClick reports the
 * tap to the view, then either asks for fans access or starts playback. Both methods do nothing
 * when the item has no audio.
 */
package app.player.presenter

import adapter.BasePresenter
import android.content.Context
import app.analytics3.AnalyticsTracker
import app.queue.model.AudioQueueItem
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.model.Audio
import com.galtetro.core.user.UserPreferences
import app.playback3.PlayerManager

class QueueAudioItemPresenter(
        private val context: Context,
        private val appAnalytics: AnalyticsTracker,
        private val userPreferences: UserPreferences) :
        BasePresenter<AudioQueueItem.RelatedAudioItem, QueueAudioItemPresenter.QueueAudioItemView>() {

    override fun updateView() {
        val audio = item.audioView.audio
        if (audio != null) {
            view?.run {
                setImageUrl(audio.getResizableImageUrl(
                        dimenToString(R.dimen.view_queue_related_audio_image_size, context),
                        dimenToString(R.dimen.view_queue_related_audio_image_size, context),
                        userPreferences.useWebpImages
                ))
                audio.title?.let { setTitle(it) }
                // A missing podcast title is sent as an empty string, so a reused row is always
                // overwritten. A missing title skips the call and leaves the previous title in
                // place.
                setPodcastTitle(audio.podcasttitle ?: "")
            }
            if (audio.isFans) {
                if (audio.isPodcastSupported(context)) {
                    view?.showFansLabel()
                } else {
                    view?.showPodcastNotSupported()
                }
            } else {
                view?.hideFansLabel()
            }
        }
    }

    fun onPlayClick() {
        val audio = item.audioView.audio
        if (audio != null) {
            view?.onAudioClicked(audio)
            // Only a fans audio whose podcast is not supported is blocked. Every other audio is
            // marked USER_AUTOMATIC and handed to PlayerManager.
            if (audio.isFans && !audio.isPodcastSupported(context)) {
                view?.showFansRequired(audio)
            } else {
                audio.playAuthor = PlayAuthor.USER_AUTOMATIC
                PlayerManager.getInstance(context).playAudioInQueue(context, audio, false, null, false)
            }
        }
    }

    interface QueueAudioItemView {
        fun setImageUrl(audioImageUrl: String)
        fun setTitle(title: String)
        fun setPodcastTitle(podcastTitle: String)
        fun showFansLabel()
        fun hideFansLabel()
        fun showFansRequired(audio: Audio)
        fun onAudioClicked(audio: Audio)
        fun showPodcastNotSupported()
    }
}
