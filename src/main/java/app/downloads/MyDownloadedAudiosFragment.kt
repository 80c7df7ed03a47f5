/*
 * Shows the list of downloaded audios on top of AudioListFragment, with an injected adapter and
 * presenter. The presenter's filterActive flag drives canEdit and which menu items are visible.
 * The presenter also calls back into view methods such as showFilterPanel, hideFilters,
 * showDeleteAllDialog, clearDownloads and showList. Filter choices go out to FilterActivity under
 * request code 15 and come back through onActivityResult to the presenter. Download progress
 * arrives through updateAudioProgress and fades the matching visible row.
 */
package app.downloads

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.MyDownloadedAudiosStrategy
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.filter.activity.FilterActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.createMessageAlertDialog
import com.galtetro.app.util.fadeOut
import com.galtetro.app.util.getFragmentComponent
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import adapter.DataAdapter
import audio.adapter.AudioAdapter
import app.home3.AudioListFragment
import datasource.DataSource
import datasource.ListSource
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import playback.Presenter
import javax.inject.Inject
import app.listing.AudioListView
import app.listing.BackPressHandler
import app.player.injection.AllDownloadsAudioOptions
import app.di.misc.MyDownloadedAudioPresenter
import app.rows.RowActions
import transformer.ListTransformer
import viewutil.forEachVisibleItem

class MyDownloadedAudiosFragment : AudioListFragment<Audio>(),
    MyDownloadedAudioPresenter.MyDownloadedAudioView, AudioListener, BackPressHandler, AudioListView {

    /**
     * This one adapter is both returned by createAdapter and read in updateAudioProgress to map
     * positions to audios, so both sides see the same data; like mPresenter, reading it before
     * initPresenter injects it throws.
     */
    @Inject
    lateinit var adapter: AudioAdapter

    @Inject
    lateinit var mPresenter: MyDownloadedAudioPresenter

    /**
     * Nullable; service and updateList both pass it on as it is.
     */
    private var dataSource: ListSource<Audio>? = null

    /**
     * Holds the progress dialog opened by clearDownloads so that showList can dismiss it.
     */
    private var loadingDialog: Dialog? = null

    companion object {
        fun newInstance() = MyDownloadedAudiosFragment()
    }

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.AllDownloads

    override fun getProviderStrategy(): AudioListProviderStrategy = MyDownloadedAudiosStrategy()

    private val titleText: String by lazy { getString(R.string.my_downloaded_audios) }

    override val title: String get() = titleText

    /**
     * Editing is allowed only while the presenter's filter mode is on.
     */
    override fun canEdit(): Boolean = mPresenter.filterActive

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    /**
     * Hands the same injected presenter to the base class as its retry source, cast to
     * Presenter<Any>.
     */
    override fun getRetryObservable(): Presenter<Any> {
        return mPresenter as Presenter<Any>
    }

    override val origin: Origin
        get() = Origin.MY_DOWNLOADED_AUDIO_FRAGMENT

    override fun createDefaultState(): AllDownloadsAudioOptions {
        return AllDownloadsAudioOptions()
    }

    override val section: Section
        get() = Section.MY_DOWNLOADED_SECTION

    override fun trackEvent(eventSource: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {
    }

    override fun openPodcast(podcastId: Long) {
        ObriTraNavigator.startObriTraTracked(requireContext(), podcastId, CustomFirebaseEventFactory.PodcastAudioList,
            WebViewFragment.Origin.AUDIO_INFO)
    }

    /**
     * The safe casts mean the empty title and the toolbar-as-action-bar are applied only when
     * hosted by MainActivity; under any other activity both steps are skipped.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        (getParentActivity() as? MainActivity)?.title = ""
        (getParentActivity() as? MainActivity)?.setSupportActionBar(toolbar)
    }

    override fun showFragment(fragment: Fragment) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to the FilterActivity result started in showFilters with code 15; a canceled
        // result or missing data is ignored. A null filters list skips applyFilters, but the
        // analytics event is still tracked.
        if (requestCode == 15 && (resultCode == Activity.RESULT_OK && data != null)) {
            val filters = data.getParcelableArrayListExtra<Filter>("filters_extra")
            filters?.let { mPresenter.applyFilters(filters) }
            AppUtils.trackAnalyticsEvent(getParentActivity(), Analytics.AUDIO, R.string.apply_filter)
        }
    }

    override fun createAdapter(): DataAdapter<AudioView> {
        return adapter
    }

    override val service: ListSource<Audio>?
        get() = dataSource

    override val cache: DataSource<Audio>
        get() = mPresenter.cache

    override fun createMapper(): ListTransformer<AudioView, Audio> {
        return createAudioAdsTransformer()
    }

    /**
     * The back press is consumed only when the presenter reports that it closed an open filter
     * panel.
     */
    override fun onBackPressed(): Boolean {
        return mPresenter.closeFilterIfOpen()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first drops any items already in the menu, so only the downloads menu remains.
        menu.clear()
        inflater.inflate(R.menu.menu_downloads, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // deleteAllAudios and delete_all run the same presenter action; onPrepareOptionsMenu
            // shows deleteAllAudios only in filter mode and delete_all only outside it.
            R.id.deleteAllAudios -> {
                mPresenter.deleteAllDownloads()
                true
            }
            R.id.delete_all -> {
                mPresenter.deleteAllDownloads()
                true
            }
            R.id.edit -> {
                mPresenter.toggleFilter()
                true
            }
            R.id.filter_screen -> {
                mPresenter.openFilterDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * With filterActive true only deleteAllAudios is visible; with it false, filter_screen,
     * delete_all and edit are visible and deleteAllAudios is hidden. Missing items are skipped by
     * the null-safe calls.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val item = menu.findItem(R.id.deleteAllAudios)
        item?.isVisible = mPresenter.filterActive

        val itemFilters = menu.findItem(R.id.filter_screen)
        itemFilters?.isVisible = !mPresenter.filterActive

        val itemDeleteAll = menu.findItem(R.id.delete_all)
        itemDeleteAll?.isVisible = !mPresenter.filterActive

        val itemEdit = menu.findItem(R.id.edit)
        itemEdit?.isVisible = !mPresenter.filterActive
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(getParentActivity(), getString(R.string.my_galtetro_downloads))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getParentActivity())
    }

    override fun showDeleteAllDialog(okListener: () -> Unit) {
        val parentActivity = getParentActivity()
        if (parentActivity != null) {
            // The quantity 3 picks the plural form used for that count, independent of how many
            // downloads exist.
            val message = requireContext().resources.getQuantityString(R.plurals.delete_audios, 3)
            // Cancel does nothing; the positive button runs okListener, so the deletion itself
            // stays with the caller.
            parentActivity.createMessageAlertDialog(R.string.downloads_remove_all_title, message,
                    onNegativeClick = {}, onPositiveClick = { okListener.invoke() }, negative = R.string.deleted_audios_popup_button_cancel, positive = R.string.delete)
        }

    }

    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    override fun clearDownloads() {
        // Any earlier progress dialog is dismissed before the reference is replaced, so repeated
        // calls don't leave an unreachable dialog behind.
        loadingDialog?.dismiss()
        loadingDialog = DialogFactory.showProgressDialog(context, R.string.dialog_loading)
    }

    override fun showList() {
        // Closes the progress dialog opened by clearDownloads; when none was opened this does
        // nothing.
        loadingDialog?.dismiss()
    }

    /**
     * The listeners are attached each time the empty layout is set; findViewById returns null when
     * the current layout lacks a button, so only the buttons present get a listener.
     */
    override fun showLayout(type: Int) {
        recycler?.setEmptyLayout(type)
        view?.findViewById<MaterialButton>(R.id.mbEmptyDownloadedAudios)?.setOnClickListener {
            (getParentActivity() as MainActivity).selectMenuItem(R.id.menu_explore)
        }
        view?.findViewById<MaterialButton>(R.id.goFilters)?.setOnClickListener {
            mPresenter.openFilterDialog()
        }
    }

    /**
     * Switches the toolbar to the edit title and calls onSelectionEnded on visible rows, then
     * invalidates the menu so onPrepareOptionsMenu re-reads filterActive and swaps the items.
     */
    @SuppressLint("RestrictedApi")
    override fun showFilterPanel() {
        val titleStrRes = R.string.playlist_options_edit
        val title = getString(titleStrRes)
        toolbarTitleTextView?.text = title
        // Only rows currently visible and bound are reached; rows bound later are not touched
        // here.
        getRecyclerView()?.forEachVisibleItem {
            val item = getRecyclerView()?.findViewHolderForAdapterPosition(it)
            if (item is RowActions) {
                item.onSelectionEnded()
            }
        }
        (getParentActivity() as? MainActivity)?.supportActionBar?.invalidateOptionsMenu()
    }

    /**
     * Mirror of showFilterPanel: calls onSelectionStarted on visible rows, refreshes the menu and
     * restores the list title.
     */
    @SuppressLint("RestrictedApi")
    override fun hideFilters() {
        getRecyclerView()?.forEachVisibleItem {
            val item = getRecyclerView()?.findViewHolderForAdapterPosition(it)
            if (item is RowActions) {
                item.onSelectionStarted()
            }
        }
        (getParentActivity() as? MainActivity)?.supportActionBar?.invalidateOptionsMenu()
        val titleStrRes = R.string.my_downloaded_audios
        val title = getString(titleStrRes)
        toolbarTitleTextView?.text = title
    }

    override fun showFilters(filters: ArrayList<Filter>) {
        val intent = FilterActivity.createIntent(getParentActivity(), filters)
        // The request code 15 must match the check in onActivityResult, or the chosen filters
        // never reach the presenter.
        startActivityForResult(intent, 15)
    }

    override fun refresh2() {
    }

    /**
     * Unlike onBackPressed, this does not consult the presenter; it opens PlusActivity with the
     * explore-episode strategy.
     */
    override fun onBackPressed2() {
        startActivity(PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }

    /**
     * Walks the visible positions and fades each row whose audio id equals the given audio's id.
     * For example, if audio id 7 sits at visible position 2, the holder at position 2 gets fadeOut
     * with downloadProgress.
     */
    override fun updateAudioProgress(audio: Audio, downloadProgress: Long) {
        getRecyclerView()?.forEachVisibleItem { currentPosition ->
            if (currentPosition < adapter.itemCount) {
                val position = currentPosition
                val viewAudio = (adapter.data[position] as AudioView).audio
                if (viewAudio?.id == audio.id) {
                    // The holder can be null when no view is bound at that position, and the safe
                    // call then skips the fade.
                    val holder = getRecyclerView()?.findViewHolderForAdapterPosition(position)
                    holder?.itemView?.fadeOut(downloadProgress)
                }
            }
        }
    }

    override fun updateList() {
        // Reloads the paged list with the same adapter, data source and presenter cache and a new
        // ads transformer, as createMapper builds; nothing happens while recycler is null.
        recycler?.let { it.loadPaged(adapter, dataSource, mPresenter.cache, createAudioAdsTransformer()) }
    }
}
