/*
 * Shows the playback queue as a paged, drag-to-reorder list over a gradient tinted with the color
 * passed to newInstance. initPresenter injects the presenter and tracker, and the presenter then
 * calls initQueue with a cache and a service to build the list. Drag moves go to the presenter
 * through onItemMoved, and the presenter applies them to the adapter through notifyItemMoved.
 * Every scroll change runs refreshQueue, which fades the top and bottom edges in or out. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package player

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import adapter.DataAdapter
import app.analytics3.TrackingEventHandler
import app.binding.AudioQueueBinding
import app.di.dispatch.AudioQueueRepository
import app.ext.getAttrColor
import app.player.presenter.QueuePresenter
import app.queue.decoration.QueueSeparatorDecoration
import app.queue.model.AudioQueueItem
import app.queue.model2.AudioQueueItemEntity as AudioQueueEntity
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.data.queue.api.AudioQueueService
import com.galtetro.app.model.Origin
import com.galtetro.app.ui.player.widget.DragSwipeCallback
import com.galtetro.app.util.fadeIn
import com.galtetro.app.util.fadeOut
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbar
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.visible
import playback.Presenter
import javax.inject.Inject
import queue.QueueViewHolderFactory
import queue2.AudioQueueTransformer

internal class AudioQueueFragment : BaseAudioFragment(), DragSwipeCallback.SwipeListener, QueuePresenter.QueueView {

    /**
     * Set only by initQueue and cleared in onDestroyView; every use goes through safe calls, so
     * queue calls made before initQueue do nothing.
     */
    private var recyclerView: CleanRecyclerView<AudioQueueItem, AudioQueueEntity>? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Kept so onDestroyView can detach this fragment as the callback's listener.
     */
    private var queueAdapterCallbacks: DragSwipeCallback? = null

    @Inject
    lateinit var mPresenter: QueuePresenter

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    private var _binding: AudioQueueBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding: AudioQueueBinding
        get() = _binding!!

    override fun getPresenter(): Presenter<Any> = mPresenter as Presenter<Any>

    override fun initPresenter() {
        // Fills both @Inject fields; reading mPresenter or trackingEventHandler before this runs
        // throws UninitializedPropertyAccessException.
        getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = AudioQueueBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        trackingEventHandler.release()
        super.onDestroyView()
        queueAdapterCallbacks?.clearListener()
        // The activity outlives this view, so the observer added in onViewCreated is removed here;
        // this must come before _binding is nulled, because binding.controls reads it.
        getBaseActivity()?.lifecycle?.removeObserver(binding.controls)
        recyclerView = null
        itemTouchHelper = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // newInstance always sets a Bundle, but without a color the key is absent and getInt
        // returns 0, so the gradient starts from fully transparent black.
        arguments?.let { applyBackgroundGradient(it.getInt("background_color")) }

        getBaseActivity()?.let {
            binding.toolbar.setupToolbar("", it, true, true, R.drawable.ic_close_white, R.drawable.ic_close_black)
            (getBaseActivity() as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
            (getBaseActivity() as? AppCompatActivity)?.supportActionBar?.setTitle("")

            // Ties the controls to the activity lifecycle; paired with the removal in
            // onDestroyView.
            it.lifecycle.addObserver(binding.controls)
        }

        binding.toolbar.setNavigationOnClickListener(::onCloseClicked)
    }

    private fun applyBackgroundGradient(@ColorInt backgroundColor: Int) {
        // Fades from the given color at the top to the theme's default queue background at the
        // bottom.
        val backgroundGradient = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(backgroundColor, requireContext().getAttrColor(R.attr.colorComAudioQueueBackgroundDefault))
        )
        binding.background.background = backgroundGradient

        // Fades to the same RGB with alpha 0, for example 0xFF336699 to 0x00336699, so the top
        // edge blends into the list below.
        val toolbarGradient = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(backgroundColor, Color.argb(0, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor)))
        )
        binding.fadingTop.background = toolbarGradient
    }

    private fun onCloseClicked(view: View?) {
        getBaseActivity()?.finish()
    }

    // Shows the fading edges only while there is content scrolled past them
    override fun refreshQueue() {
        // Both positions fall back to NO_POSITION (-1) when the list is not initialised or uses
        // another layout manager.
        val visibleOffsetPosition = (recyclerView?.recyclerView?.layoutManager as? LinearLayoutManagerWrapper)
                ?.findFirstCompletelyVisibleItemPosition()
                ?: RecyclerView.NO_POSITION
        val lastVisibleOffsetPosition = (recyclerView?.recyclerView?.layoutManager as? LinearLayoutManagerWrapper)
                ?.findLastCompletelyVisibleItemPosition()
                ?: RecyclerView.NO_POSITION

        // This also covers NO_POSITION, so the top fade is hidden when no item is completely
        // visible.
        if (visibleOffsetPosition <= 0) {
            if (binding.fadingTop.visible) {
                binding.fadingTop.fadeOut()
                binding.fadingTopMask.fadeOut()
            }
        } else if (visibleOffsetPosition > 0) {
            if (binding.fadingTop.visible.not()) {
                binding.fadingTop.fadeIn()
                binding.fadingTopMask.fadeIn()
            }
        }

        // With 10 items, a last visible index of 6 shows the bottom fade and 9 hides it; an empty
        // list compares -1 with NO_POSITION and hides it.
        if (lastVisibleOffsetPosition != (recyclerView?.recyclerView?.adapter?.itemCount ?: 0) - 1) {
            if (binding.fadingBottom.visible.not()) {
                binding.fadingBottom.fadeIn()
            }
        } else if (binding.fadingBottom.visible) {
            binding.fadingBottom.fadeOut()
        }
    }

    override fun onInteractionEnded() {
        mPresenter.skipToNext()
    }

    override fun updateQueue() {
        // Reloads the whole list rather than a single row.
        recyclerView?.reloadData()
    }

    override fun initQueue(cache: AudioQueueRepository, service: AudioQueueService) {
        // If the layout's list is not a CleanRecyclerView, the safe cast leaves null and all setup
        // below is skipped.
        recyclerView = binding.list as? CleanRecyclerView<AudioQueueItem, AudioQueueEntity>

        recyclerView?.let { cleanRecyclerView ->
            val queueAdapter = QueueViewHolderFactory()
            // Drag flags are UP and DOWN only; swipe flags are 0.
            val dragSwipeCallback = DragSwipeCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0, this)
            queueAdapterCallbacks = dragSwipeCallback
            itemTouchHelper = ItemTouchHelper(dragSwipeCallback)

            cleanRecyclerView.setRefreshEnabled(false)
            // Pull-to-refresh is off; pages come from the service and the cache, mapped through
            // the transformer.
            cleanRecyclerView.loadPaged(queueAdapter, service, cache, AudioQueueTransformer())
            cleanRecyclerView.recyclerView?.let { it.addItemDecoration(QueueSeparatorDecoration(it.context, queueAdapter)) }

            cleanRecyclerView.recyclerView?.let {
                // Only RelatedAudioItem rows yield an audio; other rows and out-of-range positions
                // give null through getOrNull.
                trackingEventHandler.setTrackerToRecyclerView(
                        recyclerView = it,
                        contentAt = { position ->
                            (queueAdapter.data?.getOrNull(position) as? AudioQueueItem.RelatedAudioItem)?.audioView?.audio
                        },
                        origin = Origin.AUDIO_QUEUE_FRAGMENT
                )
            }

            cleanRecyclerView.addEventListener { event ->
                if (event == CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE) {
                    trackingEventHandler.onDataLoadedFromCache()
                }
            }

            itemTouchHelper?.attachToRecyclerView(cleanRecyclerView.recyclerView)
            // Each scroll position change re-evaluates the fading edges.
            cleanRecyclerView.addScrollPositionListener { refreshQueue() }

            queueAdapter.setCustomListener(this)
        }
    }

    override fun onItemMoved(from: Int, to: Int) {
        // Only reports the move; the adapter is reordered when the presenter calls
        // notifyItemMoved.
        mPresenter.moveItem(from, to)
    }

    override fun notifyItemMoved(from: Int, to: Int) {
        (recyclerView?.recyclerView?.adapter as? DataAdapter<*>)?.moveItem(from, to)
    }

    override fun canSwipe(): Boolean = true

    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper?.startSwipe(viewHolder)
    }

    fun setBackgroundColor(@ColorInt backgroundColor: Int) {
        // Ignored while the fragment is not added, since applyBackgroundGradient needs a context
        // and the binding.
        if (isAdded) {
            applyBackgroundGradient(backgroundColor)
        }
    }

    companion object {

        /**
         * A null color stores no key, which leads onViewCreated to apply 0.
         */
        fun newInstance(@ColorInt backgroundColor: Int?) = AudioQueueFragment().apply {
            arguments = Bundle().apply {
                backgroundColor?.let { putInt("background_color", backgroundColor) }
            }
        }
    }
}
