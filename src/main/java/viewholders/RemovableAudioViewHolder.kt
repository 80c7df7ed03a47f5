/*
 * Shows an upcoming queue entry that the user can remove, drag or tap. Tapping the remove icon
 * fades the row out and calls the presenter's playAfterDelay. Tapping the row calls playFromQueue.
 * A press on the drag handle goes to the listener when it is a DragSwipeCallback.SwipeListener.
 * showLoading makes the row visible again at full opacity, and all these handlers depend on
 * mPresenter being injected first in init.
 */
package viewholders

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import adapter.BaseViewHolder
import adapter.BasePresenter
import app.ext.loadImageWithPlaceholder
import app.player.presenter.RelatedAudioItemPresenter
import app.queue.model.AudioQueueItem
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.ui.player.widget.DragSwipeCallback
import com.galtetro.app.util.fadeOut
import com.galtetro.app.util.getPlaceholderImage
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import javax.inject.Inject

class RemovableAudioViewHolder(containerView: View) :

        BaseViewHolder<AudioQueueItem.NextAudioItem>(containerView), RelatedAudioItemPresenter.RelatedAudioItemView,
        DragSwipeCallback.SwipeableHolder {

    @Inject
    lateinit var mPresenter: RelatedAudioItemPresenter

    private val removeAudio by lazy { itemView.findViewById<ImageView>(R.id.removeAudio) }
    private val audioImage by lazy { itemView.findViewById<ImageView>(R.id.audioImage) }
    private val dragger by lazy { itemView.findViewById<ImageView>(R.id.dragger) }
    private val audioTitle by lazy { itemView.findViewById<TextView>(R.id.audioTitle) }
    private val tvOwnerName by lazy { itemView.findViewById<TextView>(R.id.tvOwnerName) }

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        // The fade and the presenter call happen together; nothing here removes the item from the
        // adapter.
        removeAudio.onClick {
            containerView.fadeOut()
            mPresenter.playAfterDelay()
        }
        // A raw touch listener rather than a click, so the handle reacts on the first down event
        // instead of waiting for release.
        dragger.setOnTouchListener(::onTouchPressed)
        containerView.onClick { mPresenter.playFromQueue() }
    }

    // Reports a press on the drag handle to the listener; the touch is not consumed
    private fun onTouchPressed(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            (customListener as? DragSwipeCallback.SwipeListener)?.onItemSwiped(this)
        }
        return false
    }

    override val presenter: BasePresenter<AudioQueueItem.NextAudioItem, *> get() = mPresenter

    override fun setImageUrl(url: String) {
        audioImage.loadImageWithPlaceholder(url, placeholder = getPlaceholderImage(), radius = R.dimen.home_corners)
    }

    override fun setTitle(title: String) {
        audioTitle.text = title
    }

    override fun setPodcastTitle(name: String) {
        tvOwnerName.text = name
    }

    override fun showLoading() {
        // containerView is read through a safe call; when it is null, neither visibility nor alpha
        // changes.
        containerView?.setVisible(true)
        containerView?.alpha = 1f
    }

}
