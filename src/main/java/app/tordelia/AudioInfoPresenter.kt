/*
 * Fills an audio detail screen from an Audio model and keeps its support button up to date. bind
 * stores the view, audio and strategy, registers with the default EventBus, then sends the title,
 * image, counts, category, duration and relative upload day to the view. unbind must be called to
 * stop event delivery. A PODCAST_PAYED action arriving on the main thread recomputes the button
 * from the stored audio and strategy. bind must therefore run before any event arrives, because
 * audio and strategy are lateinit.
 */
package app.tordelia

import android.content.Context
import torvenor.bajoca.lib.ifNotNull
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.player.Action
import com.galtetro.app.ui.audio.activity.AudioInfoStrategy
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import de.greenrobot.event.EventBus

class AudioInfoPresenter(
       private val context: Context,
       private val userPreferences: UserPreferences) {

    var view: AudioInfoView? = null
        private set
    lateinit var audio: Audio
    lateinit var strategy: AudioInfoStrategy

    fun bind(view: AudioInfoView, audio: Audio, strategy: AudioInfoStrategy) {
        this.view = view
        this.audio = audio
        this.strategy = strategy
        //subscription
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        audio.title?.let { view.setAudioTitle(it) }
        view.setAudioImage(audio.getResizableImage(dimenToString(R.dimen.big_resizable_image_size, context),
                dimenToString(R.dimen.big_resizable_image_size, context),
                userPreferences.isUseWebpImages),
                audio.image ?: "")
        // Listener and view counts are shown only for audio that is neither fan-only nor flagged
        // to hide listeners.
        view.showListenersAndViews(!audio.isFans && !audio.shouldHideListeners(), audio.numviews)
        audio.subcategory?.let { view.setAudioCategory(it) }
        view.setAudioDuration(audio.duration ?: "")
        // The upload timestamp is turned into a relative day using the view's context rather than
        // the injected one.
        val date = AppUtils.formatRelativeDay(audio.uplodateTimestamp, view.getContext())
        view.setAudioPublication(date)
        updateSupportButton()
    }

    /**
     * Stops event delivery, so the bus no longer holds this presenter and, through it, the view.
     */
    fun unbind() {
        EventBus.getDefault().unregister(this)
    }

    private fun updateSupportButton() {
        // The button is visible exactly when the audio is for fans; the strategy's text and style
        // are then handed to showMessage together.
        if (audio.isFans) {
            view?.setSupportButtonVisible(true)
        } else view?.setSupportButtonVisible(false)
        ifNotNull(strategy.getButtonText(context, audio), strategy.getButtonStyle(context, audio)) {text, id ->
            view?.showMessage(text, id)
        }
    }

    fun onEventMainThread(action: Action) {
        if (action == Action.PODCAST_PAYED) {
            // Removing the sticky copy means later sticky subscribers or getStickyEvent callers no
            // longer see this payment.
            EventBus.getDefault().removeStickyEvent(Action.PODCAST_PAYED)
            updateSupportButton()
        }
    }

    interface AudioInfoView {

        fun getContext(): Context

        fun setAudioTitle(audioTitle: String)

        fun setAudioImage(imageUrl: String, path: String)

        fun setAudioCategory(category: String)

        fun setAudioDuration(duration: String)

        fun setAudioPublication(audioDate: String)

        fun showListenersAndViews(showListeners: Boolean, numViews: Int)

        fun setSupportButtonVisible(visible: Boolean)

        fun showMessage(text: String, id: Int)
    }

}
