/*
 * Shows a weekly magazine audio list under a collapsing app bar. The injected presenter calls back
 * into this view: showWeekData wires a type selector into the list's decorations, visible-item
 * tracking and loading, and the selector's data is read back once loading finishes to pick the
 * initial week. A page tracker view model reports visibility on resume, pauses with the fragment
 * and is closed when the view goes away. The binding and list exist only between onCreateView and
 * onDestroyView, and scrolling the app bar fades the header views.
 */
package magazine.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.material.appbar.AppBarLayout
import com.galtetro.app.R
import com.galtetro.app.data.magazine.api.MagazineService
import com.galtetro.app.data.magazine.cache.MagazineCache
import com.galtetro.app.data.magazine.mapper.MagazineMapper
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.MagazineStrategy
import com.galtetro.app.model.FeaturedGalleryReset
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.model.magazine.AudioMagazine
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.getLocalizedText
import com.galtetro.app.util.setupToolbarForFragment
import com.galtetro.app.util.applyToolbarTopMargin
import com.vicpin.cleanrecycler.view.CleanRecyclerView

import torvenor.bajoca.lib.lastChild
import torvenor.bajoca.lib.onClick

import playback.Presenter

import de.greenrobot.event.EventBus

import app.analytics3.TrackingEventHandler
import app.binding.FragmentMagazineBinding
import app.decoration3.AudioPaddingDecoration
import app.decoration3.SearchSectionDecoration
import app.di.consent.spanishLocale
import app.di.magazine.MagazinePresenter
import app.di.session.PageTrackerViewModel
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.listing.AudioListView
import app.listing.RefreshListener
import app.player.injection.DefaultAudioOptions
import app.screen.ScreenView
import app.selector.SelectableItem
import app.ui.audio.BaseAudioFragment
import ui.magazine.MagazineTypeSelector

import javax.inject.Inject
import kotlin.math.abs

class MagazineFragment : BaseAudioFragment(), MagazinePresenter.MagazineView, RefreshListener,
    AppBarLayout.OnOffsetChangedListener, AudioListView, ScreenView {

    @Inject
    lateinit var mPresenter: MagazinePresenter
    @Inject
    lateinit var mContext: Context
    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler
    /**
     * Created on first access through the lazily built component factory, so the fragment
     * component is only asked for a factory when the tracker is first used.
     */
    private val viewModel: PageTrackerViewModel by viewModels { component }
    private val component: ViewModelProvider.Factory by lazy { getFragmentComponent().viewModelFactory() }
    private var cleanRecycler: CleanRecyclerView<SelectableItem, AudioMagazine>? = null
    private var _binding: FragmentMagazineBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    /**
     * Holds the last app bar offset so repeated callbacks with an unchanged offset skip the alpha
     * work; since it starts at 0, a first callback at offset 0 is also skipped.
     */
    private var lastOffset = 0

    override val section: Section get() = Section.MAGAZINE

    override fun createDefaultState(): DefaultAudioOptions = DefaultAudioOptions()

    private fun fetchData() {
        // Fetches nothing itself; it tags the tracker with the localized title and marks the page
        // visible, and runs on every onResume.
        viewModel.withTitle(screenTitle).onPageVisible(this, getParentActivity())
    }

    override fun getPresenter(): Presenter<Any>?
        = mPresenter as Presenter<Any>

    override fun getRecyclerView(): RecyclerView? = cleanRecycler?.recyclerView

    override fun initPresenter() {
        // Fills the @Inject fields, so it must run before mPresenter, mContext or
        // trackingEventHandler are touched.
        getFragmentComponent().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.magazineAppBar.addOnOffsetChangedListener(this)
        setupToolbar()
        // Takes the last child of the list's first child and swaps its centering rule from full
        // centering to horizontal only, so its vertical placement follows the layout's other
        // rules.
        val params =
            cleanRecycler?.getChildAt(0)
                ?.lastChild
                ?.layoutParams as RelativeLayout.LayoutParams
        params.run {
            removeRule(RelativeLayout.CENTER_IN_PARENT)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMagazineBinding.inflate(inflater, container, false)
        // The list view is cast to the generic CleanRecyclerView used everywhere below, and change
        // animations are switched off so items updated in place are redrawn without a cross-fade.
        cleanRecycler = binding.list as CleanRecyclerView<SelectableItem, AudioMagazine>
        (cleanRecycler?.recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        return binding.root
    }

    override fun onDestroy() {
        // Posted before super.onDestroy so listeners can reset the featured gallery while this
        // fragment still exists.
        EventBus.getDefault().post(FeaturedGalleryReset())
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Teardown order: close the tracker, release item tracking, destroy the list, and null the
        // binding last so the earlier steps can still reach views.
        viewModel.close()
        super.onDestroyView()
        trackingEventHandler.release()
        cleanRecycler?.onDestroy()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        fetchData()
    }

    override fun showFragment(fragment: Fragment) {}

    override fun onRefresh() {
        // Called on refresh; it tells the tracker the user came back and resets the status bar
        // style.
        viewModel.onBack()
        (getParentActivity() as MainActivity).updateStatusBar(false)
    }

    override fun refresh() {
        viewModel.onBackFromPlayer()
    }

    override fun refresh2() {}

    override fun onBackPressed2() {
        startActivity(
            PlusActivity.createIntent(
                requireContext(),
                PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()
            )
        )
    }

    fun setupToolbar() {
        (getParentActivity() as MainActivity).updateStatusBar(false)
        binding.magazineToolbar.setupToolbarForFragment("", this, true, true)
        binding.toolbarTitle.applyToolbarTopMargin()
    }

    /**
     * Forwards the week shift to the presenter, which reports back through onWeekUpdated and the
     * show methods.
     */
    fun selectPage(week: Int) = mPresenter.shiftWeek(week)

    /**
     * Resolved each time it is read, localized with the Spanish locale rather than the device
     * default.
     */
    override val screenTitle: String get() =
        requireContext().getLocalizedText(requireContext(), R.string.magazine_title, spanishLocale())

    override fun trackEvent(section: Int, event: CustomFirebaseEventFactory) {}

    override fun onWeekUpdated() {
        // A week change only reloads the list; the selector and decorations set up in showWeekData
        // stay in place.
        cleanRecycler?.reloadData()
    }

    override fun getProviderStrategy(): AudioListProviderStrategy = MagazineStrategy()

    /**
     * Wires one selector into both decorations and the recycler, then loads through the given
     * service and cache with a mapper, and listens for load events.
     */
    override fun showWeekData(service: MagazineService, cache: MagazineCache) {

        val magazineTypeSelector = MagazineTypeSelector().apply {
            customListener = this@MagazineFragment
        }

        cleanRecycler?.recyclerView?.also { recyclerView ->
            recyclerView.addItemDecoration(AudioPaddingDecoration(requireContext(), magazineTypeSelector))
            recyclerView.addItemDecoration(SearchSectionDecoration(requireContext(), magazineTypeSelector))
            magazineTypeSelector.attachTo(recyclerView)
            magazineTypeSelector.attachRecyclerView(recyclerView)

            // Maps an adapter index to its audio: both audio item types yield their audio, while
            // other items or an index outside the data give null via getOrNull.
            trackingEventHandler.trackVisibleItems(
                recyclerView,
                { index ->
                    when (val item = magazineTypeSelector.data.getOrNull(index)) {
                        is SelectableItem.AudioItem -> item.audioView.audio
                        is SelectableItem.AudioViewItem -> item.audioView.audio
                        else -> null
                    }
                },
                Origin.MAGAZINE_FRAGMENT
            )
        }

        cleanRecycler?.addEventListener { event ->
            if (event == CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE) {
                trackingEventHandler.onCacheLoaded()
            }
        }

        // In the empty-error view, the small button switches the main activity to the my-content
        // menu item.
        cleanRecycler?.emptyError?.run {
            findViewById<View>(R.id.myAudiosButtonSmall)?.onClick {
                (getParentActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
            }
        }

        cleanRecycler?.load(magazineTypeSelector, service, cache, MagazineMapper(mContext))

        // Events arriving once the fragment is no longer added are ignored, since the presenter
        // and context may then be unusable.
        cleanRecycler?.setEventListener { event ->
            if (isAdded && event == CleanRecyclerView.Event.DATA_LOADED) {
                // Hands the first position item of the loaded data to the presenter
                val positionItem: SelectableItem.PositionItem? = magazineTypeSelector.data.firstOrNull {
                    it is SelectableItem.PositionItem
                } as? SelectableItem.PositionItem

                // When the loaded data has no position item, the presenter is not told an initial
                // week.
                if (positionItem != null) {
                    mPresenter.showInitialWeek(positionItem.getPosition())
                }
            }
        }
    }

    override fun showDateRange(dateRange: String) {
        binding.date.text = dateRange
    }

    override fun openPodcast(podcastId: Long) {
        ObriTraNavigator.startObriTraTracked(
            requireContext(),
            podcastId,
            CustomFirebaseEventFactory.PodcastAudioList,
            WebViewFragment.Origin.AUDIO_INFO
        )
    }

    override fun showWeekNumber(week: String) {
        // The week text is prefixed with "nº ", so "12" shows as "nº 12".
        binding.issueNumber?.text = "nº $week"
    }

    override fun setPosition(position: Int) {
        // The position is passed straight to the download limit dialog.
        showDownloadLimitDialog(position)
    }

    /**
     * alpha works out to |offset| / range and invertedAlpha to 1 minus that; with a range of 300,
     * offset 0 gives 1 (fully shown), -150 gives 0.5 and -300 gives 0 (hidden).
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (lastOffset == verticalOffset) return
        lastOffset = verticalOffset
        // Fades the header views out as the app bar collapses
        val alpha = 1 - (((binding.magazineAppBar?.totalScrollRange?.toFloat() ?: 0f) - abs(verticalOffset))
                / (binding.magazineAppBar?.totalScrollRange?.toFloat() ?: 0f))
        val invertedAlpha = 1 - alpha

        binding.headerInfo?.alpha = invertedAlpha
        binding.mask?.alpha = invertedAlpha
        binding.issueNumber?.alpha = invertedAlpha
        binding.orangeMask?.alpha = invertedAlpha
    }

    companion object
}
