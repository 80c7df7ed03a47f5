/*
 * Base for audio list cells that switch between a reorder mode and a select mode through
 * content-state callbacks. showResults reveals the drag handle and turns the playlist-image click
 * and the long click into no-ops. showEmptyView hides the handle and routes both gestures to the
 * presenter's toggleSelection. hideEmptyView and hideResults hide and show the status button and
 * extra info. Subclasses must call bindPresenter in their init, since it sets the lateinit
 * presenter and the handle's touch listener.
 */
package viewholder2

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import app.injection.view.AudioViewHolder
import app.playlist.detail.ContentStatePresenter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.AudioListMode
import app.tordelia.TordeLiaPresenter
import com.galtetro.app.ui.player.widget.DragSwipeCallback
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible

/**
 * Holder for audio cell
 */
abstract class AbstractAudioViewHolder(containerView: View) : AudioViewHolder(containerView),
        DragSwipeCallback.SwipeableHolder, ContentStatePresenter.ContentStateView {

    override val containerView: View
        get() = containerView2


    private val dragger: ImageView by lazy { itemView.findViewById<ImageView>(R.id.dragger) }

    private val containerView2: View = containerView

    override lateinit var presenter: TordeLiaPresenter<TordeLiaPresenter.View>

    override fun setListMode(mode: AudioListMode?) {
        super.setListMode(mode)
    }

    /**
     * Returns true only when customListener is a SwipeListener that allows swiping; any other
     * listener, or null, gives false.
     */
    override fun hasResults(): Boolean =
        if (customListener is DragSwipeCallback.SwipeListener) {
            (customListener as DragSwipeCallback.SwipeListener).canSwipe()
        } else false

    override fun showResults() {
        dragger.setVisible(true)
        playListImg.onClick(NoOpClickAction)
        // Returning true consumes the long click, so it does nothing in reorder mode.
        cell.setOnLongClickListener { true }
    }

    internal fun bindPresenter(){
        val adapterPresenter = GaltetroApplication.Companion.getInstance().getComponent(context).audioAdapterPresenter()
        // The cast checks only the TordeLiaPresenter class; the view type argument is unchecked.
        presenter = adapterPresenter as TordeLiaPresenter<TordeLiaPresenter.View>
        val holder = this
        dragger.setOnTouchListener(object: View.OnTouchListener {

            override fun onTouch(view: View, event: MotionEvent): Boolean {
                 val action = event.actionMasked
                // Only the first finger down starts the drag by passing this holder to the
                // listener; returning true for every event makes the handle consume the whole
                // gesture.
                if (action == MotionEvent.ACTION_DOWN) {
                        val listener = customListener as? DragSwipeCallback.SwipeListener
                        if(listener != null){
                            listener.onItemSwiped(holder)
                        }
                }
                        return true
            }
        })
    }

    override fun showEmptyView() {
        dragger.setVisible(false)
        playListImg.onClick { presenter.toggleSelection() }
        cell.setOnLongClickListener {
            presenter.toggleSelection()
            true
        }
    }

    override fun hideEmptyView() {
        statusButton.setVisible(false)
        extraInfoView.setVisible(false)
    }

    override fun hideResults() {
        statusButton.setVisible(true)
        extraInfoView.setVisible(true)
    }

    /**
     * A shared click action that ignores its view, used to disable the playlist-image click.
     */
    private object NoOpClickAction : (View) -> Unit {

        override fun invoke(view: View) {
        }
    }
}
