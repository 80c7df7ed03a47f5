/*
 * Shows a suggested audio entry in the queue and hands its events to an injected
 * QueueAudioItemPresenter. A tap on the row and a tap on the ivAddToQueue icon both call the
 * presenter's onPlayClick. The view callbacks set the cover, titles and the fan lock or unlock
 * icon. Other callbacks open ObriTraNavigator for the audio's podcast when fans are required, or
 * record a click with the audio-queue origin. Injection runs in init before the listeners are
 * attached, because those listeners reach mPresenter.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import adapter.BaseViewHolder
import adapter.BasePresenter
import app.analytics3.TrackingEventHandler
import app.ext.loadImageWithPlaceholder
import app.solvedex.ObriTraNavigator
import app.player.presenter.QueueAudioItemPresenter
import app.queue.model.AudioQueueItem
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getPlaceholderImage
import javax.inject.Inject

class QueueAudioViewHolder(containerView: View) : BaseViewHolder<AudioQueueItem.RelatedAudioItem>(containerView), QueueAudioItemPresenter.QueueAudioItemView {

    @Inject
    lateinit var mPresenter: QueueAudioItemPresenter
    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    private val audioTitle by lazy { itemView.findViewById<TextView>(R.id.audioTitle) }
    private val tvOwnerName by lazy { itemView.findViewById<TextView>(R.id.tvOwnerName) }
    private val ivAddToQueue by lazy { itemView.findViewById<ImageView>(R.id.ivAddToQueue) }
    private val audioImage by lazy { itemView.findViewById<ImageView>(R.id.audioImage) }
    private val fanIcon by lazy { itemView.findViewById<ImageView>(R.id.fanIcon) }

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        // Listeners are set once per holder in init, so they stay in place when the holder is
        // bound to another item; each one goes through mPresenter, which the line above has
        // already injected.
        containerView.setOnClickListener(::onContainerClicked)
        ivAddToQueue.setOnClickListener(::onQueueClicked)
    }

    private fun onContainerClicked(view: View) {
        mPresenter.onPlayClick()
    }

    private fun onQueueClicked(view: View) {
        mPresenter.onPlayClick()
    }

    /**
     * Typed as the base presenter with a wildcard second parameter, so the base class sees only
     * the item type.
     */
    override val presenter: BasePresenter<AudioQueueItem.RelatedAudioItem, *> get() = mPresenter

    override fun showFansRequired(audio: Audio) {
        // The audio's podcastid picks the target, and the AudioQWeSuggest event tags the tracked
        // navigation.
        ObriTraNavigator.startObriTraTracked(context, audio.podcastid, CustomFirebaseEventFactory.AudioQWeSuggest)
    }

    override fun setImageUrl(url: String) {
        audioImage.loadImageWithPlaceholder(url, placeholder = getPlaceholderImage(), radius = R.dimen.home_corners)
    }

    override fun setTitle(title: String) {
        audioTitle.text = title
    }

    override fun setPodcastTitle(name: String) {
        tvOwnerName.text = name
    }

    override fun showPodcastNotSupported() {
        // The lock drawable here and the unlock drawable in showFansLabel use the same fanIcon and
        // both make it visible, so the last call decides which one shows.
        fanIcon.setImageResource(R.drawable.ic_queue_fan_lock)
        fanIcon.visibility = View.VISIBLE
    }

    override fun showFansLabel() {
        fanIcon.setImageResource(R.drawable.ic_queue_fan_unlock)
        fanIcon.visibility = View.VISIBLE
    }

    override fun hideFansLabel() {
        // GONE rather than INVISIBLE, so the icon takes up no space in the layout.
        fanIcon.visibility = View.GONE
    }

    override fun onAudioClicked(audio: Audio) {
        // Only records the click with its origin; nothing here starts playback.
        trackingEventHandler.trackClick(audio, Origin.AUDIO_QUEUE_FRAGMENT)
    }

    companion object

}
