/*
 * Shows one explore category as a two-page ViewPager with tabs, plus subcategory entries in the
 * app bar. The category and whether to open the second page come from the arguments that
 * newInstance writes. onViewCreated passes the category to the injected presenter, and the view
 * callbacks showContent and showSubcategories then fill the pager and app bar. A
 * PageTrackerViewModel is resumed with the screen title on every onResume, paused in onPause and
 * closed in onDestroyView.
 */
package app.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.adapters.CategoryPagerAdapter
import app.analytics3.AnalyticsTracker
import app.binding.ExploreCategoryBinding
import app.di.consent.spanishLocale
import app.di.session.PageTrackerViewModel
import app.ext.withContext
import app.screen.ScreenView
import app.surprise2.ExploreCategoryPresenter
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.ui.MainActivity
import playback.BasePlayer as Presenter
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbarForFragment
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.statusBarHeight
import javax.inject.Inject
import theme.FeatureRegistry

class ExploreCategoryFragment : BaseAudioFragment(), ExploreCategoryPresenter.ExploreCategoryView, ScreenView {
    companion object Factory {
        /**
         * The two keys written here are read back by the lazy category and programsSelected
         * fields. Passing true makes showContent move the pager to the second page.
         */
        fun newInstance(category: Category, programsSelected: Boolean = false): ExploreCategoryFragment {
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_CATEGORY", category)
            bundle.putBoolean("EXTRA_PROGRAMS_SELECTED", programsSelected)
            val fragment = ExploreCategoryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    //region VARIABLES

    private var _binding: ExploreCategoryBinding? = null
    /**
     * Throws before onCreateView and after onDestroyView. Delayed callbacks that may outlive the
     * view read _binding instead.
     */
    private val binding get() = _binding!!
    /**
     * Being lazy, the fragment component is not asked for the factory until viewModel is first
     * used.
     */
    private val factory: ViewModelProvider.Factory by lazy { getFragmentComponent().viewModelFactory() }
    private val viewModel: PageTrackerViewModel by viewModels { factory }

    /**
     * Read once. This is null if the fragment was built without arguments; onCategorySelected is
     * then skipped and screenTitle falls back to the class name.
     */
    private val category by lazy { arguments?.getParcelable<Category>("EXTRA_CATEGORY") }
    /**
     * Nullable. Null, from missing arguments, behaves like false in showContent.
     */
    private val programsSelected by lazy { arguments?.getBoolean("EXTRA_PROGRAMS_SELECTED") }

    @Inject
    lateinit var mPresenter: ExploreCategoryPresenter

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    //endregion

    //region LIFECYCLE

    override fun initPresenter() {
        // Fills mPresenter and appAnalytics, which are lateinit and throw if used before this
        // runs.
        getFragmentComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ExploreCategoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (getHostActivity() as AppCompatActivity).setSupportActionBar(binding.listToolbar)
        (getHostActivity() as AppCompatActivity).supportActionBar?.setTitle("")
        (getHostActivity() as AppCompatActivity).supportActionBar?.setTitle("")
        withContext {
            val isDarkMode = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
            // The title comes from the presenter's category, not the argument. It depends on
            // onViewCreated, which runs before onActivityCreated, having already handed the
            // argument category to the presenter.
            binding.listToolbar.setupToolbarForFragment(mPresenter.category.getLocalizedTitle(it), this, isDarkMode, false)
            binding.statusBarExplore.layoutParams.height = it.statusBarHeight
            (getHostActivity() as? MainActivity)?.updateStatusBar(true)
            setHasOptionsMenu(true)
            // Asks the adapter for the page at the current position and refreshes it only if it
            // implements Refreshable. With no adapter yet, nothing happens.
            binding.filterButton.onClick {
                (binding.pager.adapter?.instantiateItem(binding.pager, binding.pager.currentItem) as? Refreshable)?.refresh()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        category?.let { mPresenter.onCategorySelected(it) }
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Index 1 is the second title in showContent's list. ViewPager also reports
                // programmatic setCurrentItem changes, so the jump for programsSelected logs this
                // event too.
                if (position == 1) {
                    appAnalytics.trackEvent(CustomFirebaseEventFactory.Explore.selectPrograms())
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        loadContent()
    }

    override fun onDestroyView() {
        viewModel.close()
        super.onDestroyView()
        // Cleared after super so later delayed callbacks find null.
        _binding = null
    }

    //endregion

    //region PRIVATE

    private fun loadContent() {
        // The title is recomputed on every resume, so it follows the current locale setting.
        viewModel.withTitle(screenTitle).onResume(this, getHostActivity())
    }

    //endregion

    //region ScreenView Impl

    override val screenTitle: String get() {
        return category?.getLocalizedTitle(requireContext(), spanishLocale()) ?: "ExploreCategoryFragment"
    }

    override fun refresh() {
        // Refreshable requests from this screen are handled by the view model's back-from-player
        // path.
        viewModel.onBackFromPlayer()
    }

    //endregion

    //region VIEW

    override fun showContent() {
        // The delay means the fragment may have left its host meanwhile, so the block is skipped
        // unless it is still added.
        after(500L) {
            if (isAdded && !isDetached) {
                // The two titles produce two pages. For example, index 0 is the audios page and
                // index 1 is the page opened when programsSelected is true.
                binding.pager.setAdapter(CategoryPagerAdapter(requireContext(), childFragmentManager, mPresenter.category, listOf(getString(R.string.podcast_audios), getString(R.string.search_podcast_header))))
                programsSelected?.let {
                    if (it) {
                        binding.pager.setCurrentItem(1, true)
                    }
                }
                // Runs after the adapter is set so the tabs are built from its page titles.
                binding.tabLayout.setupWithViewPager(binding.pager)
                val anim = AlphaAnimation(0.0f, 1.0f)
                anim.duration = 500
                // Keeps the final alpha of 1 after the 500 ms fade ends.
                anim.fillAfter = true
                binding.tabLayout.startAnimation(anim)

                after(100) {
                    // Uses _binding so that a view destroyed within these 100 ms is skipped
                    // instead of throwing.
                    _binding?.tabsDivider?.alpha = 1f
                }
            }
        }
    }

    override fun showSubcategories(categories: List<Category>) {
        // The lambda runs for each subcategory selection and only logs an analytics event.
        binding.categoriesAppBar.addCategories(categories) {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.Explore.selectPodcastSubCategory())
        }
    }

    /**
     * The base class expects a generic player type, so the presenter is cast unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(): Presenter<Any> = mPresenter as Presenter<Any>

    //endregion
}
