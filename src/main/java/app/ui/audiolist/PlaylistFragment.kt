/*
 * Shows one playlist's audios on top of AudioListFragment, with the playlist passed as a
 * Parcelable argument and given to the injected PlaylistDetailPresenter in initPresenter. The
 * presenter drives the screen through the view callbacks here (showPlaylist, showLoading,
 * enterReorderMode, reloadPlaylist and others), while the fragment supplies the adapter, mapper,
 * cache and cloud data sources. Reordering runs as a loop: the ordenation menu item calls
 * startReorder, and drags through ItemTouchHelper report each move to the presenter. The
 * ordenation toolbar's back and finish buttons pass the adapter's data to saveOrder, and onDetach
 * saves the order if the presenter is still reordering. Page visibility is reported to
 * PageTrackerViewModel on each resume, pause and destroy.
 */
package app.ui.audiolist

import com.galtetro.app.ui.activity.ChromecastActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.galtetro.app.R
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.AudioRowProviderStrategy
import com.galtetro.app.model.AudioListMode
import com.galtetro.app.model.AudioPlaying
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.FeaturedGalleryReset
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.premium.presentation.view.activity.ObriTraActivity
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.player.widget.DragSwipeCallback
import com.galtetro.app.ui.playlist.activity.SmListFormActivity
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactoryEdit
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.applyToolbarTopMargin
import com.galtetro.app.util.createTextAlertDialog
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbarWithTitle
import com.galtetro.core.user.UserPreferences

import javax.inject.Inject

import app.adapter2.AudioPlaylistAdapter
import app.di.session.PageTrackerViewModel
import ext.addOffsetListener
import torvenor.bajoca.lib.ifNotNull
import app.ext.setOnClickListenerDebounce
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.home3.AudioListFragment
import app.listing.AudioListActions
import app.listing.AudioListView
import callbacks.AudioListCallback
import app.listing.PlaylistListener
import app.playlist.detail.PlaylistDetailPresenter
import app.binding.PlaylistBinding
import app.binding.PlaylistHeaderBinding
import app.ui.audiolist.Refreshable
import app.screen.ScreenView
import adapter.DataAdapter
import playback.Player
import app.player.injection.AudioOptionsConfig
import com.vicpin.cleanrecycler.repository.datasource.CloudDataSource
import datasource.DataSource
import datasource.ListSource
import transformer.ListTransformer
import audiolist.AudioViewTransformer
import de.greenrobot.event.EventBus
import torvenor.bajoca.lib.getStatusBarHeight
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible

open class PlaylistFragment : AudioListFragment<AudioPlaying>(), PlaylistDetailPresenter.PlaylistDetailView, AudioListView,
        AudioListCallback, DragSwipeCallback.SwipeListener, PlaylistListener, Refreshable, ScreenView {

    /**
     * Injected rather than built here; createAdapter just hands this same instance to the base
     * list.
     */
    @Inject
    lateinit var mAdapter: AudioPlaylistAdapter

    @Inject
    lateinit var playlistPresenter: PlaylistDetailPresenter

    @Inject
    lateinit var audioPlaylistMapper: AudioViewTransformer

    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Resolved lazily from the fragment component the first time playlistViewModel is read,
     * because the viewModels delegate on the next line asks this property for its factory.
     */
    private val activityViewModel: ViewModelProvider.Factory by lazy { getFragmentComponent().viewModelFactory() }
    private val playlistViewModel: PageTrackerViewModel by viewModels { activityViewModel }

    override val subtitle = ""

    override val layoutResId = R.layout.fragment_playlist

    /**
     * Falls back to false when there are no arguments or the key is absent, which is also the
     * result of newInstance.
     */
    private val follow: Boolean by lazy { arguments?.getBoolean(FOLLOW) ?: false }

    /**
     * The toolbar lives in the host activity's layout, so it is found only when the host is a
     * MainActivity; lazy keeps the first result, including null.
     */
    private val ordenationToolbar: Toolbar? by lazy {
        (currentActivity as? MainActivity)?.findViewById<Toolbar>(R.id.ordenationToolbar)
    }

    /**
     * Set in setupDragAndDrop; until then onItemSwiped cannot start a drag.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Only one progress dialog is tracked at a time; showLoading dismisses any earlier one before
     * storing the new one.
     */
    private var loadingDialog: AlertDialog? = null

    private lateinit var binding: PlaylistBinding
    private lateinit var bindingAppBar: PlaylistHeaderBinding

    companion object Factory {
        /**
         * Same as newInstanceWithFollow with follow left at false.
         */
        fun newInstance(playlist: AudioPlaylist) = newInstanceWithFollow(playlist)
        fun newInstanceWithFollow(playlist: AudioPlaylist, follow: Boolean = false) = PlaylistFragment().apply {
            arguments = Bundle().apply {
                putParcelable(PLAYLIST, playlist)
                putBoolean(FOLLOW, follow)
            }
        }

        private const val PLAYLIST = "PLAYLIST"
        private const val FOLLOW = "FOLLOW"
        /**
         * Matched in onActivityResult so that only a successful return from the smart list form
         * reloads the list.
         */
        private const val EDIT_SMART_LIST_REQUEST = 3453
    }

    override fun createAdapter(): AudioPlaylistAdapter = mAdapter

    open fun getEmptyLayoutId() = R.layout.view_empty_playlist

    /**
     * Uses 0 as the id when the presenter has no playlist yet.
     */
    override fun getProviderStrategy(): AudioListProviderStrategy =
            AudioRowProviderStrategy(playlistPresenter.playlist?.id ?: 0L)

    override val origin: Origin get() = Origin.PLAYLIST_DETAIL_FRAGMENT

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.UserList

    /**
     * Invalidating makes the activity call onCreateOptionsMenu and onPrepareOptionsMenu again, so
     * item visibility is recomputed from the app bar's collapsed state and hasAudios.
     */
    override fun refresh3() {
        currentActivity?.invalidateOptionsMenu()
    }

    override fun showNormalMode() {
        recycler?.setRefreshEnabled(true)
    }

    /**
     * The form's result comes back to onActivityResult under EDIT_SMART_LIST_REQUEST; nothing is
     * started while the fragment has no context.
     */
    override fun showSmartListConfiguration(smartListConfiguration: SmartListConfiguration) {
        context?.let {
            startActivityForResult(SmListFormActivity.newIntent(it, StrategyFactoryEdit(smartListConfiguration)), EDIT_SMART_LIST_REQUEST)
        }
    }

    override fun showPlaylist(playlist: AudioPlaylist) {
        binding.playlistAppBar.showPlaylist(playlist, this, eventFactory, follow)
    }

    /**
     * Colours the activity's status bar view black and shows it with the ordenation toolbar. Both
     * the toolbar's back arrow and its finish icon call saveOrdering, and exitReorderMode hides
     * both views again.
     */
    override fun onReorderStarted() {
        val statusBarView = (currentActivity as? MainActivity)?.statusBarView
        currentActivity?.run {
            statusBarView?.setBackgroundColor(ResourcesCompat.getColor(resources, android.R.color.black, theme))
        }
        statusBarView?.setVisible(true)
        ordenationToolbar?.applyToolbarTopMargin()
        ordenationToolbar?.setNavigationIcon(R.drawable.back_arrow_light)
        ordenationToolbar?.setNavigationOnClickListener { saveOrdering() }
        ordenationToolbar?.setVisible(true)
        ordenationToolbar?.findViewById<ImageView?>(R.id.finishOrdenation)?.onClick {
            saveOrdering()
        }
    }

    /**
     * Pull-to-refresh stays off until showNormalMode turns it back on.
     */
    override fun enterReorderMode() {
        // Pull-to-refresh is turned off while reordering. showNormalMode turns it back on.
        recycler?.setRefreshEnabled(false)
    }

    /**
     * The same injected mapper is returned each time; its event factory is reset on every call,
     * and its ads are switched off by onReorderAudiosLoaded and on again by onOrderSaved.
     */
    override fun createMapper(): ListTransformer<AudioView, AudioPlaying> = audioPlaylistMapper.apply {
        setFirebaseEventFactory(eventFactory)
    }

    /**
     * The empty view's texts depend on whether the playlist is a smart list. A smart list gets the
     * "no new episodes" title and description and has its explore button hidden; a normal playlist
     * shows the button, which opens the explore section through a debounced click.
     */
    override fun onBeforeLoad() {
        recycler?.setEmptyLayout(getEmptyLayoutId())
        recycler?.empty?.findViewById<TextView?>(R.id.tvTitle)?.text =
                getString(if (playlistPresenter.playlist?.isSmartListType == true) R.string.there_arent_new_episodes_yet else R.string.playlist_empty_title)
        recycler?.empty?.findViewById<TextView?>(R.id.tvDescription)?.text =
                getString(if (playlistPresenter.playlist?.isSmartListType == true) R.string.empty_description_detail_smart_list else R.string.playlist_empty_body)
        recycler?.empty?.findViewById<Button?>(R.id.exploreSection)?.let { exploreBtn ->
            exploreBtn.visibility = if (playlistPresenter.playlist?.isSmartListType == true) View.GONE else View.VISIBLE
            exploreBtn.setOnClickListenerDebounce { openExplore() }
        }
    }

    /**
     * After the base refresh the view model is told, and the status bar is updated only when the
     * top fragment in the MainActivity's fragment manager has this exact class. The fragment list
     * is non-null only when the host is a MainActivity, which is what the cast below relies on.
     */
    override fun onRefresh() {
        super.onRefresh()
        playlistViewModel.onBack()
        val fragments = (currentActivity as? MainActivity)?.supportFragmentManager?.fragments
        val fragment = fragments?.lastOrNull()
        if (fragment?.javaClass == this.javaClass) {
            (currentActivity as MainActivity).updateStatusBar(false)
        }
    }

    /**
     * Rebinds every row so that all rows are drawn again once the reorder list is ready.
     */
    override fun onReorderReady() {
        getRecyclerView()?.adapter?.notifyDataSetChanged()
    }

    /**
     * The options config comes straight from the presenter's shareTarget.
     */
    override fun getPlaybackSource(): AudioOptionsConfig = playlistPresenter.shareTarget

    override val cache: DataSource<AudioPlaying>?
        get() = playlistPresenter.playlistCache

    override val service: CloudDataSource<AudioPlaying>?
        get() = playlistPresenter.playlistService

    override fun openPodcast(podcastId: Long) {
        ObriTraNavigator.startObriTraTracked(requireContext(), podcastId, CustomFirebaseEventFactory.PodcastAudioList, WebViewFragment.Origin.AUDIO_INFO)
    }

    override fun openPodcast2(podcastId: Long) {
        currentActivity.ifNotNull(context) { ctx, c ->
            ctx.startActivity(ObriTraActivity.createIntent(c, podcastId, origin = WebViewFragment.Origin.OTHER))
        }
    }

    /**
     * Turns the resource id into text and shows it as a snackbar.
     */
    override fun showMessage(textResId: Int) {
        val message = getString(textResId)
        showSnackbar(message)
    }

    override fun finish() {
        currentActivity?.supportFragmentManager?.popBackStack()
    }

    override fun setTitle(textResId: Int) {
        AppUtils.trackScreenView(currentActivity, getString(textResId))
    }

    override fun setPosition(count: Int) {
        showDownloadLimitDialog(count)
    }

    /**
     * Dismisses any open dialog first, so two loading dialogs never stack.
     */
    override fun showLoading() {
        loadingDialog?.dismiss()
        loadingDialog = DialogFactory.showProgressDialog(currentActivity, R.string.dialog_loading)
    }

    override fun onPresenterStopped() {
        AppUtils.trackActivityStop(currentActivity)
    }

    /**
     * The dialog is only dismissed, and the reference is kept; the next showLoading dismisses it
     * again before replacing it.
     */
    override fun hideLoading() {
        loadingDialog?.let {
            it.dismiss()
        }
    }

    /**
     * Pairs with onReorderAudiosLoaded: the mapper's ads are switched off when the reorder list
     * loads and back on once the order is saved.
     */
    override fun onOrderSaved() {
        audioPlaylistMapper.enableAds()
    }

    override fun onReorderAudiosLoaded() {
        audioPlaylistMapper.disableAds()
    }

    override fun reloadPlaylist() {
        recycler?.reloadData()
    }

    /**
     * Reports the page as visible each time the fragment resumes; onPause below reports the
     * matching pause.
     */
    override fun onResume() {
        super.onResume()
        refreshPlaylist()
    }

    override fun onPause() {
        super.onPause()
        playlistViewModel.onPause()
    }

    private fun refreshPlaylist() {
        // getPlaylist supplies an empty AudioPlaylist when the presenter holds none.
        playlistViewModel.withPlaylist(getPlaylist()).onPageVisible(this, currentActivity)
    }

    /**
     * Attaches to whichever recycler view exists when bindPlaylist runs.
     */
    private fun setupDragAndDrop() {
        // Items are dragged vertically; swiping is disabled
        val callback = DragSwipeCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0, this)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(getRecyclerView())
    }

    /**
     * Despite the name, this gates the drag callback, and it is true only while the presenter's
     * list mode is REORDER.
     */
    override fun canSwipe(): Boolean {
        return playlistPresenter.listMode == AudioListMode.REORDER
    }

    override fun onDragStarted() {}

    override fun onInteractionEnded() {}

    /**
     * The presenter is told of each move; the adapter itself is updated through moveItem.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        playlistPresenter.onItemMoved(fromPosition, toPosition)
    }

    /**
     * A swipe event is turned into a drag of the same row.
     */
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper?.startDrag(viewHolder)
    }

    override fun trackEvent(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {}

    /**
     * Moves the row only when the adapter is a DataAdapter; otherwise nothing changes.
     */
    override fun moveItem(fromPosition: Int, toPosition: Int) {
        (recycler?.recyclerView?.adapter as? DataAdapter<*>)?.moveItem(fromPosition, toPosition)
    }

    override fun onBackPressed2() {
        startActivity(PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }

    /**
     * This property always reports NORMAL; the reorder state is read from the presenter's
     * listMode.
     */
    override val mode: AudioListMode
        get() = AudioListMode.NORMAL

    override fun refresh2() {
        playlistViewModel.onBackFromPlayer()
    }

    override fun exitReorderMode() {
        ordenationToolbar?.setVisible(false)
        (currentActivity as? MainActivity)?.statusBarView?.setVisible(false)
    }

    /**
     * Android Lifecycle Section
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class inflates the layout, and the non-null assertion requires it to return a
        // view; both bindings are made from it.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        binding = PlaylistBinding.bind(view)
        bindingAppBar = PlaylistHeaderBinding.bind(binding.playlistAppBar)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Menu callbacks are turned on here, so onCreateOptionsMenu runs for this fragment.
        setHasOptionsMenu(true)
        playlistPresenter.setOrigin(origin)
        playlistPresenter.firebaseEventFactory = eventFactory
        //Initialize toolbar
        (currentActivity as AppCompatActivity).setSupportActionBar(binding.toolbar)
        (currentActivity as AppCompatActivity).supportActionBar?.title = ""

        configureAppBar()

        // An empty title is used when the presenter has no playlist.
        binding.toolbar.setupToolbarWithTitle(playlistPresenter.playlist?.title ?: "", requireActivity(), true, true)
        (currentActivity as MainActivity).updateStatusBar(false)
        // Header scrolling in the coordinator is enabled only while the app bar shows page 1, and
        // disabled on every other page.
        binding.playlistAppBar.setPageChangeListener { page ->
            binding.coordinator.enableHeaderScroll = page == 1
        }
        bindPlaylist()
    }

    private fun configureAppBar() {

        val layoutParams = bindingAppBar.collapsingToolbar.layoutParams
        // Height is the fixed app bar dimension plus the status bar height, for example 280 px +
        // 72 px = 352 px; with no context the extra is 0.
        layoutParams.height = resources.getDimensionPixelSize(R.dimen.podcast_appbar_height) + (context?.getStatusBarHeight() ?: 0)
        bindingAppBar.collapsingToolbar.layoutParams = layoutParams
        val space = bindingAppBar.toolbarSpace.layoutParams
        // Grows the spacer by the status bar height so the content clears the status bar.
        space.height += context?.getStatusBarHeight() ?: 0
    }

    private fun bindPlaylist() {
        setupDragAndDrop()
        // Tells the host which playlist is shown; onDetach later reports null.
        playlistPresenter.playlist?.let { (currentActivity as? AudioListActions)?.onPlaylistShared(it) }

        binding.playButton.setOnClickListener { playlistPresenter.play() }

        bindingAppBar.collapsingToolbar.findViewById<View>(R.id.myAudiosButtonSmall)?.setOnClickListener {
            (currentActivity as MainActivity).selectMenuItem(R.id.menu_my_content)
        }

        // Every app bar offset change fires a screen tracking event.
        binding.playlistAppBar.addOffsetListener {
            trackingEventHandler.trackScreenEvent()
        }
    }

    /**
     * Only RESULT_OK from the smart list form reloads; every other request or result goes to the
     * base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == EDIT_SMART_LIST_REQUEST && resultCode == Activity.RESULT_OK) {
            recycler?.reloadData()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Injection happens only while an activity is attached; the playlist is then read from the
     * arguments, and it is null if none was passed.
     */
    override fun initPresenter() {
        if (currentActivity != null) {
            getFragmentComponent().inject(this)
        }
        playlistPresenter.playlist = arguments?.getParcelable(PLAYLIST)
    }

    /**
     * Undoes what the screen set up: it clears the shared playlist and restores the status bar. It
     * then saves the adapter's data if the presenter is still reordering and hides the reorder
     * status bar and toolbar.
     */
    override fun onDetach() {
        super.onDetach()
        playlistPresenter.playlist?.let { (currentActivity as? AudioListActions)?.onPlaylistShared(null) }
        (currentActivity as? MainActivity)?.let {
            it.updateStatusBar(true)
        }

        (getRecyclerView()?.adapter as? DataAdapter<AudioView>)?.data?.let {
            playlistPresenter.saveOrderIfReordering(it)
        }
        (currentActivity as? MainActivity)?.statusBarView?.setVisible(false)
        ordenationToolbar?.setVisible(false)
    }

    override fun onDestroy() {
        EventBus.getDefault().post(FeaturedGalleryReset())
        playlistViewModel.close()
        super.onDestroy()
    }

    /**
     * Passes the adapter's current row order to the presenter; nothing is saved if the adapter is
     * not a DataAdapter or has no data.
     */
    open fun saveOrdering() {
        (getRecyclerView()?.adapter as? DataAdapter<AudioView>)?.data?.let {
            playlistPresenter.saveOrder(it)
        }
    }

    /**
     * The menu is cleared before inflating the presenter's menu resource, so the presenter's
     * menuRes decides the items; the cast button is added only for a ChromecastActivity host.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        currentActivity?.menuInflater?.inflate(playlistPresenter.menuRes, menu)
        (currentActivity as? ChromecastActivity)?.addMediaRouterButton(menu, R.id.media_route_menu_item)
    }

    /**
     * Every listed item is hidden while the app bar is collapsed. The ordenation item is set
     * twice, and the last assignment also needs audios, so an expanded app bar with no audios
     * shows the other items but hides ordenation.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val collapsed = binding.playlistAppBar.isCollapsed()
        menu.findItem(R.id.action_share)?.isVisible = !collapsed
        menu.findItem(R.id.download_all)?.isVisible = !collapsed
        menu.findItem(R.id.download_not_listened)?.isVisible = !collapsed
        menu.findItem(R.id.add_queue)?.isVisible = !collapsed
        menu.findItem(R.id.edit)?.isVisible = !collapsed
        menu.findItem(R.id.ordenation)?.isVisible = !collapsed
        menu.findItem(R.id.delete_playlist)?.isVisible = !collapsed
        menu.findItem(R.id.ordenation)?.isVisible = !collapsed && playlistPresenter.hasAudios()
    }


    /**
     * Every listed item is handed to the presenter and consumed with true; unknown items go to the
     * base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share -> {
                playlistPresenter.share()
                true
            }
            R.id.download_all -> {
                playlistPresenter.download()
                true
            }
            R.id.add_queue -> {
                playlistPresenter.addAllToQueue()
                true
            }
            R.id.edit -> {
                playlistPresenter.editPlaylist()
                true
            }
            R.id.ordenation -> {
                playlistPresenter.startReorder()
                true
            }
            R.id.delete_playlist -> {
                playlistPresenter.delete()
                true
            }
            R.id.download_not_listened -> {
                playlistPresenter.downloadUnlockedAudios()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The title uses the plural form for a count of 1, and the callback runs only on the positive
     * button.
     */
    override fun showDeleteConfirmation(positiveCallback: () -> Unit) {
        currentActivity?.apply {
            createTextAlertDialog(resources.getQuantityString(R.plurals.pl_delete_playlists_dialog_title, 1),
                    resources.getString(R.string.playlist_delete), okButton = getString(R.string.delete),
                    cancelButton = getString(R.string.deleted_audios_popup_button_cancel),
                    onPositiveClick = { positiveCallback() })
        }
    }

    override fun showFragment(fragment: Fragment) {
    }

    /**
     * Assumes a MainActivity host, like the other direct casts in this class.
     */
    open fun openExplore() {
        (currentActivity as MainActivity).selectMenuItem(R.id.menu_explore)
    }

    /**
     * Falls back to a new AudioPlaylist so callers never get null.
     */
    override fun getPlaylist(): AudioPlaylist {
        return playlistPresenter.playlist ?: AudioPlaylist()
    }

    /**
     * Returns the presenter only when it is also a Player; otherwise null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getRetryObservable(): Player<Any>? {
        return playlistPresenter as? Player<Any>
    }

    /**
     * Falls back to the class's simple name when the playlist has no title, for example
     * "PlaylistFragment".
     */
    override val title: String
        get() = getPlaylist().title ?: this.javaClass.simpleName

    override val screenTitle: String get() = title

    override fun refresh() { recycler?.reloadData() }

    override val section: Section
        get() = Section.PLAYLIST


}
