/*
 * Shows a titled audio list built on AudioListFragment. Its injected adapter carries five header
 * rows above the items, and its injected AudioDownloadRepository cache gets its limit set to 5.
 * initPresenter injects the presenter, adapter and cache, and configureAdapter then adds the
 * headers plus a listener that drops or restores the last header as the list turns empty or not. A
 * PageTrackerViewModel follows the lifecycle: onResume reports the page visible, and onPause and
 * onDestroy pass those events on. The toolbar menu opens settings through the host activity and,
 * on a ChromecastActivity, adds a cast button.
 */
package app.downloads

import com.galtetro.app.ui.activity.ChromecastActivity
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.galtetro.app.R
import adapter.DataAdapter
import audio.adapter.AudioAdapter
import app.audio.download.AudioDownloadRepository
import app.di.misc.MyGaltetroPresenter
import app.di.session.PageTrackerViewModel
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.home3.AudioListFragment
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.MyGaltetroAudiosStrategy
import app.listing.AudioListView
import transformer.ListTransformer
import com.vicpin.cleanrecycler.view.interfaces.Mapper
import com.vicpin.cleanrecycler.repository.datasource.CloudDataSource
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import app.player.injection.LatestDownloadsAudioOptions
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import app.rows.AudioHolder
import app.rows.BadgeHolder
import app.rows.ZenbevikHolder
import app.rows.ShowMoreViewHolder
import app.rows.SubscriptionHolder
import app.screen.ScreenView
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import playback.BasePlayer as Presenter
import com.galtetro.app.ui.settings.activity.SettingsActivity
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import javax.inject.Inject

class MyGaltetroAudioFragment : AudioListFragment<Audio>(), MyGaltetroPresenter.MyGaltetroView, AudioListView, ScreenView {

    /**
     * Lazy so the fragment component is looked up only when the view model is first requested, not
     * when the fragment is constructed.
     */
    private val viewModelFactory by lazy { getFragmentComponent().viewModelFactory() }

    private val viewModel by viewModels<PageTrackerViewModel> { viewModelFactory }

    /**
     * Zero-based position of the fifth and last header (show more) as added in configureAdapter;
     * HEADER_LIMIT + 1 is the full header count of 5.
     */
    private val HEADER_LIMIT = 4

    /**
     * Lazy because mPresenter is lateinit: it is read on first use, after initPresenter has
     * injected it, since reading it sooner throws UninitializedPropertyAccessException.
     */
    private val retryPresenter by lazy { mPresenter as Presenter<Any> }

    @Inject
    lateinit var mPresenter: MyGaltetroPresenter

    @Inject
    lateinit var adapter: AudioAdapter

    @Inject
    override lateinit var cache : AudioDownloadRepository

    private var hasSubscription = false

    /**
     * Stays null on this screen; no cloud data source is set here.
     */
    override var service: CloudDataSource<Audio>? = null

    override fun getProviderStrategy(): AudioListProviderStrategy = MyGaltetroAudiosStrategy()
    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.LatestDownloads
    override fun getRetryObservable(): Presenter<Any> = retryPresenter
    override val layoutResId = R.layout.fragment_list_audios_nested
    override val screenTitle: String get() = title
    override fun configureAdapter(adapter: DataAdapter<AudioView>) {
        adapter as DataAdapter<AudioView>
        // The adapter outlives the view (back from a screen opened over this one): its headers stay.
        if (adapter.headersCount == 0) {
            adapter.addHeader(R.layout.header_myivoox_new_audios, BadgeHolder::class)
            adapter.addHeader(R.layout.header_myivoox_playlists, SubscriptionHolder::class)
            adapter.addHeader(R.layout.header_myivoox_podmarks, ZenbevikHolder::class)
            adapter.addHeader(R.layout.header_myivoox_history, AudioHolder::class)
            adapter.addHeader(R.layout.header_myivoox_showmore, ShowMoreViewHolder::class)
        }

        // Runs on every data change: headers are added or removed first, then updateHeaders
        // rebinds them, so the rebind works on the new header set.
        recycler?.setDataSetChangedListener { data ->
            refreshHeaders(adapter, data.isEmpty())
            adapter.updateHeaders()
        }
    }
    override fun createAdapter(): DataAdapter<AudioView> = adapter
    /**
     * Forwards the refresh to the view model as a return from the player.
     */
    override fun refresh() {
        viewModel.onBackFromPlayer()
    }

    override fun showFragment(fragment: Fragment) {
    }

    override fun createMapper() = createAudioAdsTransformer()
    override fun refresh2() {
    }
    override fun openPodcast(podcastId: Long) {
        ObriTraNavigator.startObriTraTracked(requireContext(), podcastId, CustomFirebaseEventFactory.PodcastAudioList, WebViewFragment.Origin.AUDIO_INFO)
    }

    /**
     * Empty while the fragment has no context, so screenTitle and loadHistory get an empty title
     * before attach.
     */
    override val title: String
        get() = context?.getString(R.string.menu_my_content) ?: ""
    override val origin: Origin get() = Origin.MY_GALTETRO_FRAGMENT
    override val section: Section get() = Section.MY_GALTETRO
    /**
     * The position is only handed to showDownloadLimitDialog.
     */
    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    override fun trackEvent(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {}

    override fun configureAdapterMapper(adapter: DataAdapter<AudioView>, mapper: Mapper<AudioView, in Audio>) {}

    /**
     * The count is not read; only the header rows are rebound.
     */
    override fun showSubscriptionCount(count: Int) {
        adapter.updateHeaders()
    }

    override fun createDefaultState() = LatestDownloadsAudioOptions()

    /**
     * Injection must come first: cache is lateinit, and setting its limit before inject(this)
     * would throw.
     */
    override fun initPresenter() {
        getFragmentComponent().inject(this)
        cache.limit = 5
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clears the activity title and makes this fragment's toolbar the support action bar; the
        // safe cast means a host that is not an AppCompatActivity keeps its own bar.
        hostActivity?.title = ""
        (this.hostActivity as? AppCompatActivity)?.setSupportActionBar(toolbar)

        recycler?.setEmptyLayout(R.layout.empty_downloaded_audios_small)
        recycler?.setShowHeaderWithPlaceholder(true)
        // The button is looked up among the recycler's views after the empty layout is set; if no
        // view has that id, no listener is attached.
        recycler?.findViewById<Button>(R.id.myAudiosButton)?.setOnClickListener { onExploreClicked(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The cast route button is added only when the host is a ChromecastActivity.
        inflater.inflate(R.menu.menu_my_galtetro, menu)
        (activity as? ChromecastActivity)?.addMediaRouterButton(menu, R.id.media_route_menu_item, R.color.toolbar_icon_muted)
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
    }

    /**
     * The host must be a MainActivity, because the hard cast throws for any other activity.
     */
    private fun onExploreClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        (hostActivity as MainActivity).selectMenuItem(R.id.menu_explore)
    }

    override fun onDestroy() {
        // The view model is closed before the base teardown runs.
        viewModel.close()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.menu_settings) {
            hostActivity?.let {
                // Started from the host activity, so the result for REQ_CODE_SETTINGS goes to that
                // activity's onActivityResult, not to this fragment.
                it.startActivityForResult(SettingsActivity.createIntent(requireContext()), REQ_CODE_SETTINGS)
            }
            // The item counts as handled even when there is no host activity and nothing was
            // started.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Paired with loadHistory in onResume, so the tracker gets a pause after each page-visible
        // report.
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        loadHistory()
    }

    private fun loadHistory(){
        // Tags the tracker with the current title, then reports this page visible with the
        // fragment and its host activity.
        viewModel.withTitle(screenTitle).onPageVisible(this, hostActivity)
    }

    /**
     * Follows hasSubscription, which starts false.
     */
    override val showTitle get() = hasSubscription

    // An empty list drops the "show more" header; otherwise it is added back if missing
    private fun refreshHeaders(adapter: DataAdapter<AudioView>, isEmpty: Boolean) {
        // Example: with all five headers, headersCount is 5, which is not below 5, so nothing is
        // added. After an empty list removes position 4, the count is 4, and the next non-empty
        // list adds show more back as the fifth header.
        if (isEmpty) {
            adapter.removeHeader(HEADER_LIMIT)
        } else if (adapter.headersCount < HEADER_LIMIT + 1) adapter.addHeader(R.layout.header_myivoox_showmore, ShowMoreViewHolder::class)
    }

    companion object{
        /**
         * Request code for the settings screen started in onOptionsItemSelected.
         */
        const val REQ_CODE_SETTINGS = 7652
    }

    override val titleGravity get() = Gravity.CENTER

    override fun onBackPressed2() {
        // Opens the Plus screen with the explore-episode Plus strategy.
        startActivity(PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }
}
