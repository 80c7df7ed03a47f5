/*
 * Shows the dynamic content list for one Category taken from the fragment arguments, with a
 * toolbar, optional subcategory chips and a CleanRecyclerView fed by the view model's service and
 * cache through AlsaRiaTransformer. onViewCreated sets these up in a fixed order and starts the
 * load. Recycler events then switch between the shimmer, the empty view, the error view and the
 * list. The first header item after a cache load seeds the view model's shouldRefresh value, which
 * together with pending-audio state decides whether pull-to-refresh is enabled. Tapping a chip
 * replaces this fragment with a new instance for that subcategory.
 */
package app.alsaria

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapter.DynamicSectionTypeMapper
import app.binding.AlsaRiaBinding
import app.decoration3.ListDividerDecoration
import app.decoration3.MinPaddingDecoration
import app.di.consent.spanishLocale
import app.di.session.PageTrackerViewModel
import torvenor.bajoca.lib.ifNotNull
import app.ext.showDownloadLimitDialog
import app.listing.AudioListView
import app.listing.RefreshListener
import app.player.di.AlsaRiaViewModel
import app.screen.ScreenView
import app.ui.audio.BaseAudioFragment
import app.dynamiccontent.mapping2.AlsaRiaTransformer
import com.galtetro.app.R
import com.galtetro.app.empty.presentation.model.EmptyVoEnum
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.AlsaRiaFragmentStrategy
import com.galtetro.app.model.AudioListMode
import com.galtetro.app.model.ChipListViewItem
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbarForFragment
import com.galtetro.app.util.showSnackbarMessage
import com.galtetro.app.widget.ChipClickListener
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import crash.CrashReporter
import alsaria.AlsaRiaItem
import dynamiccontent.DynamicSectionItem
import logging.Logger
import app.solvedex.ObriTraNavigator
import playback.Player
import theme.FeatureRegistry

class AlsaRiaFragment : BaseAudioFragment(), RefreshListener, AudioListView, ScreenView {

    /**
     * Read once from the "EXTRA_CATEGORY" argument written by newInstance. When it is null,
     * toolbar, chip and load setup all do nothing, so the shimmer stays visible.
     */
    private val category by lazy {
        arguments?.getParcelable<Category>("EXTRA_CATEGORY")
    }

    /**
     * Falls back to the literal "categoria" when there is no category, and localizes with
     * spanishLocale(), unlike the toolbar title. It needs requireContext(), so first access must
     * happen while attached, and the first value is then cached.
     */
    val categoryTitle by lazy {
        category?.getLocalizedTitle(requireContext(), spanishLocale()) ?: "categoria"
    }

    /**
     * Resolved from the fragment component on first use, which is the first access to either view
     * model below; both view models share this factory.
     */
    private val viewModelFactory: ViewModelProvider.Factory by lazy {
        getFragmentComponent().viewModelFactory()
    }

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private var _binding: AlsaRiaBinding? = null

    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var cleanRecycler: CleanRecyclerView<DynamicSectionItem, AlsaRiaItem>

    private val audioViewModel: PageTrackerViewModel by viewModels { viewModelFactory }

    private val dynamicViewModel: AlsaRiaViewModel by viewModels { viewModelFactory }

    /**
     * One lazily created instance serves as the list adapter passed to cleanRecycler.load and as
     * the data source read by the decorations, impression tracking and updateHeader. Its custom
     * listener is this fragment.
     */
    private val chipAdapter: DynamicSectionTypeMapper by lazy {
        DynamicSectionTypeMapper()
            .apply { setCustomListener(this@AlsaRiaFragment) }
    }

    private val listRecyclerView
        get() = cleanRecycler.recyclerView

    override fun getProviderStrategy(): AudioListProviderStrategy {
        return AlsaRiaFragmentStrategy()
    }

    override val screenTitle: String get() = categoryTitle

    override fun getPresenter(): Player<Any>? {
        return null
    }

    override fun getRecyclerView(): RecyclerView? {
        return listRecyclerView
    }

    override fun initPresenter() {
    }

    fun hideEmptyView() {
        binding.alsaRiaEmptyView.visibility = View.GONE
    }

    fun hideShimmer() {
        binding.skeletonLayoutContainer.skeleton.visibility = View.GONE
    }

    override fun trackEvent(
        position: Int,
        customFirebaseEventFactory: CustomFirebaseEventFactory,
    ) {
        dynamicViewModel.trackEvent(customFirebaseEventFactory.selectItem(position))
    }

    /**
     * The cast throws ClassCastException if the host activity is not a MainActivity.
     */
    override fun onRefresh() {
        Logger.log("onBack")
        audioViewModel.onBack()
        val activity = getHostActivity()
        (activity as MainActivity).updateStatusBar(true)
    }

    fun showEmptyContent() {
        binding.alsaRiaEmptyView.bind(EmptyVoEnum.EMPTY_NO_CONTENT)
        binding.alsaRiaEmptyView.visibility = View.VISIBLE
    }

    override fun refresh() {
        audioViewModel.onBackFromPlayer()
    }

    fun showNoConnection() {
        binding.alsaRiaEmptyView.bind(EmptyVoEnum.EMPTY_NO_CONNECTION)
        binding.alsaRiaEmptyView.visibility = View.VISIBLE
    }

    fun showRecycler() {
        cleanRecycler.visibility = View.VISIBLE
    }

    /**
     * Makes the skeleton visible and starts its shimmer; hideShimmer only hides the container.
     */
    fun showShimmer() {
        binding.skeletonLayoutContainer.skeleton.visibility = View.VISIBLE
        binding.skeletonLayoutContainer.skeleton.showShimmer = true
        binding.skeletonLayoutContainer.skeleton.showSkeleton()
    }

    override fun refresh2() {
    }

    override fun openPodcast(id: Long) {
        ObriTraNavigator.startObriTraTracked(
            requireContext(),
            id,
            CustomFirebaseEventFactory.PodcastAudioList,
            WebViewFragment.Origin.AUDIO_INFO
        )
    }

    /**
     * Explicitly takes the default that AudioListView provides.
     */
    override val mode: AudioListMode
        get() = super<AudioListView>.mode

    override val section: Section
        get() = Section.DYNAMIC_CATEGORY

    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    override fun showFragment(fragment: Fragment) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = AlsaRiaBinding.inflate(inflater, container, false)
        val root = binding.root
        cleanRecycler = root.findViewById<View>(R.id.cleanRecyclerView) as CleanRecyclerView<DynamicSectionItem, AlsaRiaItem>
        return root
    }

    /**
     * The binding is cleared first, then the tracking handler attached to the recycler in
     * setupRecycler is released; the audio view model is closed only after the superclass
     * teardown.
     */
    override fun onDestroyView() {
        _binding = null
        dynamicViewModel.trackingEventHandler.release()
        super.onDestroyView()
        audioViewModel.close()
    }

    override fun onPause() {
        super.onPause()
        audioViewModel.onPause()
    }

    /**
     * Screen tracking and loadAudioList run on every resume, not just the first, so returning to
     * this screen reports it again.
     */
    override fun onResume() {
        super.onResume()
        dynamicViewModel.trackScreen()
        loadAudioList()
    }

    /**
     * The shimmer is shown before the recycler is configured and loaded, so it covers the list
     * until a data, empty or error event hides it. observeRefresh comes before loading so a
     * header-driven refresh value is already observed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupChipVisibility()
        observeRefresh()
        showShimmer()
        setupRecycler()
        populateAdapter()
    }

    override fun onBackPressed2() {
        startActivity(
            PlusActivity.createIntent(
                requireContext(),
                PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()
            )
        )
    }

    /**
     * Refresh is enabled only when shouldRefresh is true and no audio is pending; an unset
     * LiveData counts as false. For example, shouldRefresh true with audio pending gives true &&
     * false, so refresh is disabled.
     */
    override fun onAudioStateChanged() {
        val shouldRefresh = dynamicViewModel.shouldRefresh.value ?: false
        cleanRecycler.setRefreshEnabled(shouldRefresh && !super.isAudioPending())
    }

    /**
     * Change animations are turned off so updated rows do not cross-fade. Refresh stays disabled
     * until a header sets shouldRefresh.
     */
    private fun setupRecycler() {
        (cleanRecycler.recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        cleanRecycler.setRefreshEnabled(false)

        cleanRecycler.recyclerView?.apply {
            // Both decorations receive the adapter so they can inspect item data when laying out
            // dividers and padding.
            addItemDecoration(ListDividerDecoration(requireContext(), chipAdapter))
            addItemDecoration(MinPaddingDecoration(requireContext(), chipAdapter))
            // Maps an adapter position to the content it shows, for impression tracking
            dynamicViewModel.trackingEventHandler.trackVisibleItems(this, { position ->
                when (val item = chipAdapter.getData().getOrNull(position)) {
                    is DynamicSectionItem.AudioItem -> item.audioView.audio
                    is DynamicSectionItem.PodcastItem -> item.podcast
                    is DynamicSectionItem.PlaylistItem -> item.playlist
                    else -> null
                }
            }, Origin.DYNAMIC_CATEGORY_FRAGMENT)
            chipAdapter.attachRecyclerView(this)
        }
        // Events are ignored while the fragment is not added. A cache load reveals the list and
        // reads the header; an empty result shows the no-content view.
        cleanRecycler.setEventListener { event: CleanRecyclerView.Event ->
            if (isAdded) {
                when (event) {
                    CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE -> {
                        dynamicViewModel.trackingEventHandler.onDataLoaded()
                        hideShimmer()
                        hideEmptyView()
                        showRecycler()
                        updateHeader()
                    }

                    CleanRecyclerView.Event.EMPTY_LAYOUT_SHOWED -> {
                        hideShimmer()
                        showEmptyContent()
                    }

                    else -> {}
                }
            }
            // This runs inside the listener, so it is applied on every event, including events
            // ignored because the fragment is not added.
            cleanRecycler.recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        }

        // When items are already shown, they are kept and a snackbar reports the error. Only an
        // empty list switches to the no-connection view. Both paths hide the shimmer and log the
        // throwable.
        cleanRecycler.setErrorCallback { error ->
            when {
                !cleanRecycler.isEmpty() -> {
                    this.showSnackbarMessage(requireContext().getString(R.string.register_error_content))
                    showRecycler()
                }

                else -> showNoConnection()
            }
            hideShimmer()
            CrashReporter.logException(error.throwable)
        }
    }

    /**
     * Chips are built only when subcategories exist; otherwise the chip row is hidden. With no
     * category, the row keeps its layout visibility.
     */
    private fun setupChipVisibility() {
        category?.let {
            if (!it.isSubCategoriesEmpty()) {
                loadChipList()
            } else {
                binding.categoryChipList.visibility = View.GONE
            }
        }
    }

    private fun loadChipList() {
        ifNotNull(context, category?.subCategories) { ctx, subCategories ->
            // Subcategories without an id are reported and left out of the chips
            var dataList: List<Category> = subCategories.filter { category ->
                if (category?.id == null) {
                    CrashReporter.setCustomKey("class", "AlsaRiaFragment loadChipList")
                    CrashReporter.setCustomKey("category.id", this.category?.id.toString())
                    CrashReporter.setCustomKey("category.data", this.category.toString())
                    CrashReporter.logException(Exception("NullCategoryInChipListException"))
                    false
                } else {
                    true
                }
            }

            val chipList = dataList.map { category ->
                (ChipListViewItem(
                    category.getLocalizedTitle(ctx),
                    category.id.toInt()
                ))
            }

            // The second argument to loadChips is false.
            binding.categoryChipList.loadChips(chipList, false)
            binding.categoryChipList.addClickListener(object : ChipClickListener {
                // Clicks do nothing unless a MainActivity instance is available. The lookup
                // matches subcategories by id converted to Int and takes the first match, so two
                // subcategories with the same Int id both open the first one.
                override fun onChipClick(id: Int, data: ChipListViewItem) {
                    MainActivity.getInstance()?.let { mainActivity ->
                        dynamicViewModel.trackEvent(CustomFirebaseEventFactory.Explore.selectPodcastSubCategory())

                        subCategories.find { it.id?.toInt() == data.id }?.let {
                            if (it.id == null) {
                                CrashReporter.setCustomKey("class", "AlsaRiaFragment onChipListItemClick newInstance")
                                CrashReporter.setCustomKey("category.id", it.id.toString())
                                CrashReporter.setCustomKey("category.data", it.toString())
                                CrashReporter.logException(Exception("NullCategoryIdAfterSubcategoryClickException"))
                            } else {
                                mainActivity.replaceFragment(
                                    newInstance(it)
                                )
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * The service is scoped to the whole category. The cache is keyed by the id as a Long together
     * with whether the category has subcategories. A null id is only reported, so no load starts
     * and the shimmer remains.
     */
    private fun populateAdapter() {
        category?.let {
            val categoryId = it.id
            if (categoryId != null) {
                var alsaRiaService = dynamicViewModel.alsaRiaService
                    .withCategory(it)

                cleanRecycler.load(
                    chipAdapter,
                    alsaRiaService,
                    dynamicViewModel.alsaRiaCache.withCategory(
                        categoryId.toLong(),
                        it.isSubCategoriesEmpty()
                    ),
                    AlsaRiaTransformer()
                )
            } else {
                CrashReporter.setCustomKey("class", "AlsaRiaFragment populateAdapter()")
                CrashReporter.setCustomKey("category.id", it.id.toString())
                CrashReporter.setCustomKey("category.data", it.toString())
                CrashReporter.logException(Exception("NullCategoryIdGoesToAlsaRiaServiceException"))
            }
        }
    }

    /**
     * The observer is bound to viewLifecycleOwner, so it stops at onDestroyView. It sets refresh
     * from the raw value and then calls onAudioStateChanged, which recombines that value with
     * pending-audio state; the second call decides the final state.
     */
    private fun observeRefresh() {
        dynamicViewModel.shouldRefresh.observe(viewLifecycleOwner) { shouldRefresh: Boolean ->
            cleanRecycler.setRefreshEnabled(shouldRefresh)
            onAudioStateChanged()
        }
    }

    /**
     * The back button is highlighted when the dark mode flag is enabled. The title here uses
     * getLocalizedTitle(context) without spanishLocale(), so it can differ from screenTitle.
     */
    private fun setupToolbar() {
        ifNotNull(context, category) { context2, category2 ->
            val isDarkMode = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
            val toolbar = binding.listToolbarContainer.toolbar
            toolbar.setupToolbarForFragment(
                title = category2.getLocalizedTitle(context2),
                fragment = this,
                backButtonHighlighted = isDarkMode,
                includeBackButton = true,
                ensureToolbarMargin = true,
            )
        }
    }

    private fun loadAudioList() {
        // Passes the category title before onResume so the audio view model has it for this
        // resume.
        audioViewModel.withTitle(screenTitle).onResume(this, getHostActivity())
    }


    /**
     * Only the first HeaderItem in the adapter data is used. Without one, shouldRefresh is left as
     * it was, and the observer applies any value that initShouldRefresh sets.
     */
    private fun updateHeader() {
        val header =
            chipAdapter.getData().firstOrNull { it is DynamicSectionItem.HeaderItem } as DynamicSectionItem.HeaderItem?
        header?.let {
            dynamicViewModel.initShouldRefresh(it.headerVo.shouldRefresh)
        }
    }

    companion object {

        /**
         * Stores the category under "EXTRA_CATEGORY", the key the category property reads; the two
         * keys must stay identical or the fragment finds no category.
         */
        fun newInstance(category: Category): AlsaRiaFragment {
            var arguments = Bundle()
            with(arguments) {
                putParcelable(
                    "EXTRA_CATEGORY",
                    category
                )
            }
            return AlsaRiaFragment().apply { this.arguments = arguments }
        }

    }

}
