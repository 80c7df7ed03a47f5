package app.audiobook.categories

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.galtetro.app.data.filter.model.Filter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.analytics3.AssociatedContent
import app.audiobook.cache.AudioBookPodcastRepository
import app.audiobook.list.AudioBookListPresenter
import app.audiobook.service.AudioBookPodcastService
import app.binding.ListToolbarBinding
import app.home.recommendation.PodcastHomeItem
import app.home2.PodcastItemHolder
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import adapter.GenericAdapter
import com.galtetro.app.R
import com.galtetro.app.audiobook.presentation.model.BookBisacVo
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.home.fragment.GridFragment
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.getFragmentComponent
import playback.Presenter
import javax.inject.Inject

/**
 * This class contains a list of the podcast of this Book category
 */
class AudioBookPodcastFragment : GridFragment<PodcastHomeItem, Podcast>(), AudioBookListPresenter.AudioBookListView {

    // The Presenter to give functionality
    @Inject lateinit var mPresenter: AudioBookListPresenter
    @Inject lateinit var mContext: Context
    override fun getPresenter(): Presenter<Any> = mPresenter as Presenter<Any>

    /**
     * [ListToolbarBinding] instance bound to the fragment view
     */
    private var _binding: ListToolbarBinding? = null

    /**
     * Non-null access to [_binding]
     */
    private val binding get() = _binding!!

    // The adapter to manage recyclerView items
    val adapter by lazy {
        GenericAdapter<PodcastHomeItem>(PodcastItemHolder::class.java, R.layout.adapter_generic_podcast).apply {
            setCustomListener(object : PodcastItemHolder.AnalyticsSource {
                // Each read builds a new PodcastOpenerDefault carrying this fragment's origin.
                // Click, long-click and clear callbacks do nothing, and no analytic events are
                // supplied.
                override val relatedPodcastsNavigator: PodcastOpener
                    get() = PodcastOpenerDefault(this@AudioBookPodcastFragment.getOrigin())
                override val analyticEvent: AnalyticEvent? = null
                override val relatedAnalyticEvent: AnalyticEvent? = null
                override fun onPodcastSubscribed(podcast: Podcast, sectionPosition: Int) = Unit
                fun onPodcastLongClick(podcast: Podcast) = Unit
                fun onClear() = Unit
            })
        }
    }

    companion object {
        private const val ARG_CAROUSEL_DATA = "ARG_CAROUSEL_DATA"

        // Creates a new instance with the given category data as argument
        fun newInstance(data: BookBisacVo) = AudioBookPodcastFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_CAROUSEL_DATA, data) }
        }
    }

    /**
     * Without the argument an empty BookBisacVo is used, so the title falls back to "" when its
     * name is null.
     */
    val carouselData: BookBisacVo by lazy { arguments?.getParcelable(ARG_CAROUSEL_DATA) ?: BookBisacVo() }

    override fun getLayoutResId(): Int = R.layout.fragment_view_more_grid

    override fun getItemLayoutResId(): Int = R.layout.adapter_generic_podcast

    /**
     *  Method to show the content
     *
     *  @param service used to get the content info
     *  @param cache used to save the content info
     */
    override fun showContent(service: AudioBookPodcastService, cache: AudioBookPodcastRepository) {
        setHasOptionsMenu(true)
        // The recycler is optional here; when it is null nothing is bound and no header
        // placeholder is set.
        cleanRecyclerView?.loadPaged(adapter, service, cache)
        cleanRecyclerView?.setShowHeaderWithPlaceholder(true)
    }

    /**
     * @return the title to show as toolbar title
     */
    override fun getTitle(): String = carouselData.name ?: ""

    /**
     *  Method to get the associated content item given a position
     *  @param position position of the section to get
     *  @return item selected
     */
    override fun getSectionItem(position: Int): AssociatedContent? = adapter.getData().getOrNull(position)?.podcast

    /**
     * @return origin constant used
     */
    override fun getOrigin(): Origin = Origin.AUDIO_BOOK_LIST_FRAGMENT

    /**
     * Method to refresh the view
     */
    override fun onRefresh() {
        super.onRefresh()
        // Skipped when MainActivity.getInstance() returns null.
        MainActivity.getInstance()?.updateStatusBar(true)
    }

    /**
     * Injects the dependencies of this fragment
     */
    override fun initPresenter() {
        // Must run before mPresenter or mContext is read; lateinit properties throw until
        // injected.
        getFragmentComponent().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (requireActivity() as AppCompatActivity).setSupportActionBar(binding.toolbar.list)
        (requireActivity() as AppCompatActivity).supportActionBar?.title = ""
        setHasOptionsMenu(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the filters screen
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Filters are applied and the analytics event sent only for RESULT_OK, with a
                // non-null intent and a present "filters_extra" list.
                data.getParcelableArrayListExtra<Filter>("filters_extra")?.let { filters ->
                    AppUtils.trackAnalyticsEvent(requireActivity(), Analytics.PODCAST, R.string.apply_filter)
                    mPresenter.applyFilters(filters)
                }
            }
        }
    }

    /**
     * Method to create the fragment view
     *
     * @param inflater of the layout
     * @param container of the view
     * @param savedInstanceState bundle to restore it
     * @return the view created
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before super.onCreateView, so the presenter already holds the category when the
        // grid view is created.
        mPresenter.updateBookBisac(carouselData)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The `!!` requires the parent to return a view; the toolbar binding is bound onto that
        // same root.
        _binding = ListToolbarBinding.bind(view!!)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun refreshList() {
        cleanRecyclerView?.reloadData()
    }
}
