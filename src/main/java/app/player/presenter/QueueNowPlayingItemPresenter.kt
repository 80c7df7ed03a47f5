/*
 * Binds the currently playing queue entry to its row. It sets an image URL that uses the
 * now-playing image dimension for both width and height and follows the WebP preference, then sets
 * the title and podcast title. Nothing is set when the item carries no audio.
 */
package app.player.presenter

import adapter.BasePresenter
import android.content.Context
import app.queue.model.AudioQueueItem
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.core.user.UserPreferences

class QueueNowPlayingItemPresenter(
        private val context: Context,
        private val userPreferences: UserPreferences) :
        BasePresenter<AudioQueueItem.CurrentAudioItem, QueueNowPlayingItemPresenter.QueueNowPlayingItemView>() {

    override fun updateView() {
        val audio = item.audioView.audio
        if (audio != null) {
            view?.run {
                setImageUrl(audio.getResizableImageUrl(
                        dimenToString(R.dimen.view_queue_now_playing_audio_image_size, context),
                        dimenToString(R.dimen.view_queue_now_playing_audio_image_size, context),
                        userPreferences.useWebpImages
                ))
                // A null title skips the call, so a reused view keeps its old title, while the
                // podcast title falls back to an empty string.
                audio.title?.let { setTitle(it) }
                setPodcastTitle(audio.podcasttitle ?: "")
            }
        }
    }

    interface QueueNowPlayingItemView {
        fun setImageUrl(audioImageUrl: String)
        fun setTitle(title: String)
        fun setPodcastTitle(podcastTitle: String)
    }
}
