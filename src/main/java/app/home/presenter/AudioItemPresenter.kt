/*
 * Binds one Audio from a list to an AudioItemView. onBind either hides the row for an empty
 * placeholder audio, or stores it in the audio property, shows the content and pushes the title
 * and image. onItemClicked later reads that stored audio, so a click is only valid after a
 * non-empty item has been bound.
 */
package app.home.presenter

import adapter.BasePresenter
import android.content.Context
import app.analytics3.AnalyticsTracker
import app.library.PodcastFollowTask
import app.model.ToggleSubscriptionUseCase
import app.playback3.ExecuteCoroutineDelegate
import app.usecase2.RelatedPodcastsUseCase
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

/**
 * Presenter to show an audio item.
 *
 */
open class AudioItemPresenter<T : AudioItemPresenter.AudioItemView> : BasePresenter<Audio, T>() {

    lateinit var audio: Audio
    lateinit var sendFollowAudioEvent: PodcastFollowTask
    @Inject lateinit var audioRepository: ToggleSubscriptionUseCase
    @Inject lateinit var resizeHelper: RelatedPodcastsUseCase
    @Inject lateinit var appAnalytics: AnalyticsTracker
    @Inject lateinit var context: Context
    @Inject lateinit var userPreferences: UserPreferences
    @Inject lateinit var executeCoroutineDelegate: ExecuteCoroutineDelegate

    interface AudioItemView {

        fun setTitle(title: String)

        fun showImage(url: String)

        fun showAudioPosition(audio: Audio, listenPosition: Int)

        fun setContentVisible(visible: Boolean)

    }

    /**
     * Reports a 1-based position: the third model (index 2) gives 3. If data is absent from
     * models, indexOf yields -1 and the position becomes 0.
     */
    fun onItemClicked() {
        view?.showAudioPosition(audio, models.indexOf(data) + 1)
    }

    override fun onBind() {
        // The audio property is only assigned for non-empty items; empty audios just hide the
        // content.
        val audio = data
        if (audio.isEmptyAudio) {
            view?.setContentVisible(false)
        } else {
            this.audio = audio
            view?.setContentVisible(true)
            bindAudio()
        }
    }

    private fun bindAudio() {
        loadImage()
        view?.setTitle(audio.title ?: "")
    }

    private fun loadImage() {
        // Requests the image with the same featured_home_item dimension for width and height, and
        // asks for WebP when the user preference is set.
        val url = audio.getResizableImageUrl(
            R.dimen.featured_home_item.dimenToString(context),
            R.dimen.featured_home_item.dimenToString(context),
            userPreferences.useWebpImages
        )
        view?.showImage(url)
    }
}
