/*
 * Base for audio-list fragments: it sends AudioListActions callbacks on to a parent listener, set
 * to the host activity at attach time when that activity implements the interface. It also drives
 * the presenter returned by getPresenter() through the fragment lifecycle. The order is
 * initPresenter then load in onCreate, reset2 after the activity exists, start/stop and pause on
 * the matching callbacks, resume posted from onResume, and release in onDestroy. Selection mode
 * and an audio-pending flag are kept here; subclasses react to the flag through
 * onAudioStateChanged().
 */
package app.ui.audio

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.galtetro.app.R
import adapter.DataAdapter
import dynamiccontent.DynamicSectionItem
import app.ext.withContext
import app.listing.AudioListActions
import app.listing.RefreshListener
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import app.player.injection.AudioOptionsConfig
import app.player.injection.DefaultAudioOptions
import app.player.injection.SelectionListener
import app.playback3.PlayerContainer
import androidx.fragment.app.FragmentActivity
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.FragmentHelper
import viewutil.forEachVisibleItem
import playback.Player
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import logging.Logger

abstract class BaseAudioFragment : Fragment(), AudioListActions {

    @get:JvmName("dataManagerValue")
    private val dataManager: DataManager by lazy { DataManager() }
    private var loadingDialog: AlertDialog? = null
    private var parentListener: AudioListActions? = null
    private var resumed = false
    /**
     * Cleared in onDestroyView, which drops the view's subscriptions while keeping the container
     * usable for a later view.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    private var selectionMode = false
    private var audioPending = false

    companion object {
        /**
         * Runs after onResume posts it to the view. The resumed flag is set after every call,
         * visible or not, so only the very first call skips the refresh block. The presenter
         * resume itself runs only while the fragment is visible.
         */
        private fun resumeIfVisible(fragment: BaseAudioFragment) {
            if (fragment.isVisible) {
                Logger.log("visible")
                // The first resume is skipped; later ones refresh the presenter state
                if (fragment.resumed) {
                    Logger.log("Resumed")
                    val playerContainer = FragmentHelper.findParentOfType(fragment, PlayerContainer::class.java)
                    // The first flag is true only when an enclosing PlayerContainer exists and
                    // reports content; this is the same test as hasActivePlayback().
                    fragment.getPresenter()?.setFlags(playerContainer != null && playerContainer.hasContent(), false)
                    if (fragment is RefreshListener) {
                        fragment.onRefresh()
                    }
                }
                fragment.getPresenter()?.resume()
            }
            fragment.resumed = true
        }
    }

    override fun showBatchCab(state: AudioOptionsConfig, listener: () -> Unit) {
        getParentListener()?.showBatchCab(state, listener)
    }

    override fun onPlaylistPlayed(playlist: AudioPlaylist) {
        getParentListener()?.onPlaylistPlayed(playlist)
    }

    override fun onPlaylistRemoved(playlist: AudioPlaylist) {
        getParentListener()?.onPlaylistRemoved(playlist)
    }

    override fun onPlaylistShared(playlist: AudioPlaylist?) {
        getParentListener()?.onPlaylistShared(playlist)
    }

    override fun onAudioShared(audio: Audio) {
        getParentListener()?.onAudioShared(audio)
    }

    open fun createDefaultState(): AudioOptionsConfig = DefaultAudioOptions()

    /**
     * A null state falls back to createDefaultState(). The activity is handed deselectVisibleItems
     * as its callback, so selections shown on screen and in the data get cleared through that
     * path.
     */
    override fun startCAB(state: AudioOptionsConfig?, listener: () -> Unit) {
        val shareParameters = state ?: createDefaultState()
        (activity as? AudioListActions)?.startCAB(shareParameters, { deselectVisibleItems() })
    }

    open fun getParentListener(): AudioListActions? = parentListener

    open fun setParentListener(listener: AudioListActions?) {
        parentListener = listener
    }

    fun getDisposables() = disposables

    fun isAudioPending() = audioPending

    override fun onAudioDownloaded(audio: Audio) {
        // The flag is set before the hook runs, so an onAudioStateChanged override already sees
        // isAudioPending() as true.
        audioPending = true
        onAudioStateChanged()
        getParentListener()?.onAudioDownloaded(audio)
    }

    open fun onAudioStateChanged() {}

    open fun getRecyclerView(): RecyclerView? {
        return null
    }

    fun getDataManager(): DataManager = dataManager

    fun finishWithDefault(listener: () -> Unit) {
        showBatchCab(createDefaultState(), listener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called here rather than in onCreate, so the presenter that setupPresenter() has already
        // loaded is reset once the host activity exists.
        getPresenter()?.reset2()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is AudioListActions) {
            // A host that doesn't implement AudioListActions leaves the listener null, and every
            // forwarded callback then does nothing.
            setParentListener(activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideLoading2()
        getPresenter()?.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        // This goes through the parent listener, so the host's selection is cleared whenever this
        // view is torn down.
        clearSelection()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The hidden state is passed straight through: hiding sets loading to true, showing sets
        // it to false.
        getPresenter()?.setLoading(hidden)
    }

    override fun onPause() {
        super.onPause()
        getPresenter()?.pause()
    }

    override fun onResume() {
        super.onResume()
        val mainActivity = activity as? MainActivity
        // Hosts that aren't MainActivity give a null current fragment, and that case also passes
        // the check below.
        val currentFragment = mainActivity?.getCurrentFragment()
        // Only resume when this fragment is the current one or nested inside it
        if (currentFragment == null ||
            currentFragment == this ||
            currentFragment.getChildFragmentManager().getFragments()
                .contains(this)
        ) {
            // Posting waits until the view has been laid out, so the isVisible check inside
            // resumeIfVisible sees the settled state.
            view?.post { resumeIfVisible(this) }
        }
    }

    override fun onStart() {
        super.onStart()
        getPresenter()?.start()
    }

    override fun onStop() {
        super.onStop()
        getPresenter()?.stop()
    }

    abstract fun getPresenter(): Player<Any>?

    abstract fun initPresenter()

    fun setupPresenter() {
        initPresenter()
        // initPresenter must create the presenter first; if getPresenter() still returns null,
        // nothing is loaded.
        getPresenter()?.load(this)
    }

    fun isSelectionMode() = selectionMode

    fun hasActivePlayback(): Boolean {
        val playerContainer = FragmentHelper.findParentOfType(this, PlayerContainer::class.java)
        return (playerContainer != null && (playerContainer as? PlayerContainer)?.hasContent() ?: false)
    }

    fun deselectVisibleItems() {
        // Visible view holders are reset directly; the data items are cleared next, and rows
        // outside the visible range are rebound afterwards.
        getRecyclerView()?.forEachVisibleItem { index ->
            Logger.log("Multiselection  deselectItem " + "PARENTKFRAGMENT deselect VISIBLE at position $index")
            (getRecyclerView()?.findViewHolderForAdapterPosition(index) as? SelectionListener)?.deselectItem()
        }
        val adapterData = (getRecyclerView()?.getAdapter() as? DataAdapter<*>)?.getData() ?: emptyList()
        // Items inside carousel sections aren't rows of this adapter, so they are collected from
        // each section's item list and deselected separately.
        val carousels = ArrayList(adapterData.filterIsInstance(DynamicSectionItem.CarouselItem::class.java))
        val itemsFromCarousel = ArrayList<Any>()
        carousels.forEach { it ->
            itemsFromCarousel.addAll(it.sectionVo.itemList)
        }
        itemsFromCarousel.filterIsInstance(SelectionListener::class.java).forEach {
            it.deselectItem()
        }
        val adapterDataFiltered = ArrayList(adapterData.filterIsInstance(SelectionListener::class.java))
        adapterDataFiltered.forEach {
            it.deselectItem()
        }
        // Without a LinearLayoutManager all three positions are 0, and no range gets rebound.
        val layoutManager = getRecyclerView()?.getLayoutManager() as? LinearLayoutManager

        val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val lastVisibleItem = layoutManager?.findLastVisibleItemPosition() ?: 0
        val totalItemsCount = layoutManager?.getItemCount() ?: 0

        // Rebind the items outside the visible range so they drop their selection too
        if (firstVisibleItem > 0) {
            getRecyclerView()?.let { it.adapter?.notifyItemRangeChanged(0, firstVisibleItem) }
        }
        if (lastVisibleItem < totalItemsCount) {
            getRecyclerView()?.let { it.adapter?.notifyItemRangeChanged(lastVisibleItem + 1, totalItemsCount - lastVisibleItem - 1) }
        }

        // The pending flag is cleared before the hook runs, so subclasses see the state after
        // deselection.
        audioPending = false
        onAudioStateChanged()
    }

    override fun clearSelection() {
        getParentListener()?.clearSelection()
    }

    open fun showLoading2() {
        // Only one dialog exists at a time; repeated calls while it is showing do nothing.
        if (loadingDialog == null) loadingDialog = DialogFactory.showProgressDialog(context, R.string.dialog_loading)
    }

    open fun hideLoading2() {
        loadingDialog?.let {
            it.dismiss()
            // Nulling the field lets the next showLoading2() create a fresh dialog.
            loadingDialog = null
        }
    }

    open fun showSnackbar(message: String, length: Int = Snackbar.LENGTH_SHORT, container: View? = null) {
        // The snackbar is anchored to the given container or else to the fragment's view; if both
        // are null, nothing is shown.
        withContext { context ->
            (container ?: view)?.let { view ->
                Snackbar.make(view, message, length).show()
            }
        }
    }

    fun resetAudioPending() {
        // Unlike deselectVisibleItems, this leaves onAudioStateChanged uncalled.
        audioPending = false
    }

    fun setSelectionMode(value: Boolean) {
        selectionMode = value
    }

    /** The activity this fragment is attached to (null once detached), by the names the screens use. */
    fun getHostActivity(): FragmentActivity? = activity

    @get:JvmName("hostActivityValue")
    val hostActivity: FragmentActivity?
        get() = activity

    /**
     * Like getHostActivity, hostActivity, getBaseActivity and currentActivity, this returns the
     * same activity reference.
     */
    fun getParentActivity(): FragmentActivity? = activity

    fun getBaseActivity(): FragmentActivity? = activity

    val currentActivity: FragmentActivity?
        get() = activity
}
