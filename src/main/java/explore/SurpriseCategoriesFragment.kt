/*
 * Shows a grid of topics for the surprise flow, driven by a minutes value stored in its arguments.
 * newInstance puts the minutes in the bundle, and once the view exists onViewCreated hands them to
 * the injected presenter. showCategories is part of the presenter's view interface. It fills the
 * recycler view through the adapter from the given service and cache source. A tap tracks the
 * screen and replaces this fragment with SurpriseMeFragment for that topic and the same minutes.
 */
package explore

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.galtetro.app.R
import com.galtetro.app.data.explore.api.SurpriseCategoryService
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Topic
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.home.fragment.GridFragment
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getFragmentComponent
import torvenor.bajoca.lib.setVisible
import javax.inject.Inject
import app.surprise2.SurpriseCategoriesFragmentPresenter
import playback.BasePlayer as Presenter
import adapter.GenericAdapter
import ui.viewholder.TopicViewHolder
import app.cache.TopicCacheSource
import app.analytics3.AssociatedContent

class SurpriseCategoriesFragment:
    GridFragment<Topic, Topic>(),
    SurpriseCategoriesFragmentPresenter.SurpriseCategoriesView
{
    private val toolbarDivider: View by lazy { requireView().findViewById(R.id.toolbarDivider) }
    // Null only when the fragment has no arguments at all. A bundle without the key gives 0 from
    // getInt, which still leads to loading in onViewCreated.
    private val extraMinutes: Int? by lazy {
        arguments?.getInt("EXTRA_MINUTES")
    }

    private val adapter: GenericAdapter<Topic> by lazy {
        GenericAdapter(TopicViewHolder::class, R.layout.adapter_explore_item)
    }

    override fun getLayoutResId(): Int
        = R.layout.fragment_view_more_grid

    override fun getItemLayoutResId(): Int
        = R.layout.adapter_explore_item

    override val decoration: GridFragment.Decoration
        get() = GridFragment.Decoration.DIVIDER

    // Two columns in portrait, four in landscape or any other orientation.
    override val columns: Int
        get() = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 2 else 4

    // Falls back to an empty title when the fragment is not attached to a context.
    override fun getTitle(): String
        = context?.getString(R.string.menu_supriseme) ?: ""

    @Inject
    lateinit var mPresenter: SurpriseCategoriesFragmentPresenter

    override fun getSectionItem(position: Int): AssociatedContent? = null
    override fun getOrigin(): Origin = Origin.SUPRISE_CATEGORIES_FRAGMENT

    override fun getPresenter(): Presenter<Any>? = mPresenter as Presenter<Any>

    override fun initPresenter() {
        // mPresenter is lateinit and is set only by this injection, so reading it before this runs
        // throws.
        getFragmentComponent().inject(this)
    }

    companion object {
        fun newInstance(minutes: Int): SurpriseCategoriesFragment {
            val bundle = Bundle()
            bundle.putInt("EXTRA_MINUTES", minutes)
            val fragment = SurpriseCategoriesFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun showCategories(minutes: Int, service: SurpriseCategoryService, cacheSource: TopicCacheSource) {
        toolbarDivider.setVisible(true)
        cleanRecyclerView?.onItemClick { topic, _ ->
            mPresenter.trackScreenView()
            (getHostActivity() as MainActivity).replaceFragment(SurpriseMeFragment.newInstance(minutes, topic))
        }
        // Topics come from the service into the adapter, with the cache source passed in its
        // data-source form.
        cleanRecyclerView?.load(adapter, service, cacheSource.asCacheDataSource())
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(getHostActivity(), getString(R.string.surprise_select_category))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getHostActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only after the view exists, because showCategories reads toolbarDivider
        // through requireView.
        extraMinutes?.let { mPresenter.loadCategories(it) }
    }
}
