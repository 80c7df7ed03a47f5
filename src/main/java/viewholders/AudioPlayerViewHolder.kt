/*
 * Binds the now-playing row of the audio queue, whose presenter and PlayerManager are injected
 * when the holder is built. The view-interface setters fill in the cover, title and podcast name.
 * Loading the cover also passes a color taken from the image to the host when the listener is an
 * AudioQueueFragment. A tap on the cell toggles playback through PlayerManager. Injection in init
 * must finish before presenter is read or a tap arrives, since both lateinit fields are used
 * there.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import adapter.BaseViewHolder
import app.ext.extractVibrantColor
import app.ext.loadImageWithPlaceholder
import app.player.presenter.QueueNowPlayingItemPresenter
import app.playback3.PlayerManager
import app.queue.model.AudioQueueItem
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.util.getPlaceholderImage
import player.AudioQueueFragment
import javax.inject.Inject

class AudioPlayerViewHolder(containerView: View) : BaseViewHolder<AudioQueueItem.CurrentAudioItem>(containerView), QueueNowPlayingItemPresenter.QueueNowPlayingItemView {

    @Inject
    lateinit var viewPresenter: QueueNowPlayingItemPresenter
    @Inject
    lateinit var player: PlayerManager

    /**
     * Each view is looked up on first use only, so findViewById runs at most once per holder.
     */
    private val cell by lazy { itemView.findViewById<View>(R.id.cell) }
    private val audioImage by lazy { itemView.findViewById<ImageView>(R.id.audioImage) }
    private val audioTitle by lazy { itemView.findViewById<TextView>(R.id.audioTitle) }
    private val tvOwnerName by lazy { itemView.findViewById<TextView>(R.id.tvOwnerName) }

    init {
        // Fills the lateinit fields; reading viewPresenter or player before this line would throw
        // UninitializedPropertyAccessException.
        GaltetroApplication.getInstance().getComponent(context).inject(this)
    }

    /**
     * A getter, so the base class reads the injected field on every access.
     */
    override val presenter: QueueNowPlayingItemPresenter get() = viewPresenter

    override fun setImageUrl(url: String) {
        // Once the cover is loaded, hand the color taken from it to the listener
        audioImage.loadImageWithPlaceholder(url, placeholder = getPlaceholderImage(), radius = R.dimen.home_corners,
                callback = { it.extractVibrantColor { color -> (customListener as? AudioQueueFragment)?.setBackgroundColor(color) } })
        // The cell's tap handler is attached only here, so taps do nothing until a cover URL has
        // been set; later calls just replace the same handler.
        cell.setOnClickListener(::onCellClicked)
    }

    override fun setTitle(title: String) {
        audioTitle.text = title
    }

    override fun setPodcastTitle(name: String) {
        tvOwnerName.text = name
    }

    /**
     * A tap toggles playback unless the player is preparing; while preparing it does
     * nothing.
     */
    private fun onCellClicked(view: View) {
        if (!player.isPreparing()) {
            player.playPause()
        }
    }

}
