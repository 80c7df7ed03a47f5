/*
 * Shows recommended podcasts in a grid when the user has no subscriptions, with a header above the
 * list. It acts as the view for RecommendedSubscriptionsPresenter: the presenter is injected in
 * initPresenter, and the showRecommendations callback attaches the lazily built adapter to
 * cleanRecyclerView with a service and a cache source. While the list scrolls, it hides or shows
 * the add button of its parent SubscriptionsParentFragment. The options menu offers a search
 * entry, shown only when the search feature flag is on.
 */
package app.mysubscriptions

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.galtetro.app.R
import com.galtetro.app.data.subscription.api.RecommendedSubscriptionService
import com.galtetro.app.features.FeatureFlag
import app.home.recommendation.PodcastHomeItem
import app.home2.PodcastItemHolder
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import app.subscription.RecommendedPodcastRepository
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.home.fragment.GridFragment
import playback.BasePlayer as Presenter
import com.galtetro.app.ui.search.fragment.searchpodcast.SearchPodcastFromMySubscriptionsStrategy
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.core.user.UserPreferences
import adapter.GenericAdapter
import beltatec.SearchAudiosInPodcastFragment
import subscription.presenter.RecommendedSubscriptionsPresenter
import theme.FeatureRegistry
import java.util.Locale
import javax.inject.Inject

class RecommendedSubscriptionsFragment : GridFragment<PodcastHomeItem, Podcast>(), RecommendedSubscriptionsPresenter.RecommendedSubscriptionsView, PodcastItemHolder.AnalyticsSource {

    @Inject
    lateinit var mPresenter: RecommendedSubscriptionsPresenter

    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * mPresenter is lateinit, so initPresenter must have injected it before this is read;
     * otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    override fun getPresenter(): Presenter<Any>? = mPresenter as Presenter<Any>

    override val analyticEvent: AnalyticEvent? get() = null

    override fun initPresenter() {
        // Fills both mPresenter and userPreferences.
        getFragmentComponent().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the two options-menu callbacks below are never called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_subscriptions_only_search, menu)
        menu.findItem(R.id.action_search).isVisible = FeatureRegistry.isEnabled(FeatureFlag.SEARCH_ENABLED)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            // If MainActivity.getInstance() returns null, nothing opens, but the click still
            // counts as handled.
            MainActivity.getInstance()?.replaceFragment(SearchAudiosInPodcastFragment.newInstance(SearchPodcastFromMySubscriptionsStrategy()))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getTitle(): String = ""

    fun getScreenEvent(): AnalyticEvent? = null

    override fun getItemLayoutResId(): Int = R.layout.adapter_generic_item

    /**
     * Only adapter position 0 is treated as a section.
     */
    override val sectionPositions: List<Int> = listOf(0)

    /**
     * getOrNull returns null for any position outside the data, for example any position at all
     * while the list is empty.
     */
    override fun getSectionItem(position: Int) = getAdapter().data.getOrNull(position)?.podcast

    override fun getOrigin(): Origin = Origin.SUBSCRIPTION_PLACEHOLDER_FRAGMENT

    override fun getLayoutResId(): Int = R.layout.fragment_view_more_grid

    fun getAdapter(): GenericAdapter<PodcastHomeItem> = _adapter

    /**
     * Built once, on the first getAdapter call, and then reused; the fragment itself is set as the
     * holders' custom listener.
     */
    private val _adapter: GenericAdapter<PodcastHomeItem> by lazy {
        GenericAdapter<PodcastHomeItem>(PodcastItemHolder::class, R.layout.adapter_generic_podcast).apply {
            setCustomListener(this@RecommendedSubscriptionsFragment)
        }
    }

    fun onReload() {
    }

    /**
     * A new opener is made on every read, each tied to this screen's origin.
     */
    override val relatedPodcastsNavigator: PodcastOpener get() = PodcastOpenerDefault(getOrigin())

    override fun onPodcastSubscribed(podcast: Podcast, position: Int) {
    }

    fun onPodcastLongClick(podcast: Podcast) {
    }

    override fun showRecommendations(service: RecommendedSubscriptionService, cache: RecommendedPodcastRepository) {
        // The A/B header needs both the flag and a Spanish default locale; for example, flag on
        // with language "en" still gives header_subscriptions_placeholder.
        getAdapter().addHeader(if (userPreferences.showFollowAbTest && Locale.getDefault().language == "es") R.layout.ab_test_follow_header_subscriptions_placeholder else R.layout.header_subscriptions_placeholder)
        // If cleanRecyclerView is null, no data loads and no scroll listener is added below.
        cleanRecyclerView?.load(getAdapter(), service, cache.asCacheDataSource())

        // Hides the parent's add button while scrolling down and shows it again while scrolling up.
        var previousScrollPosition = 0
        // previousScrollPosition lives in this closure and is shared across calls, starting at 0.
        // For example, 0→120 gives dy=120 and hides the button, 120→80 gives dy=-40 and shows it,
        // and equal positions do nothing. Nothing happens if the parent is not a
        // SubscriptionsParentFragment.
        cleanRecyclerView?.addScrollPositionListener { position ->
            val dy = position - previousScrollPosition
            previousScrollPosition = position
            if (dy > 0) {
                (parentFragment as? SubscriptionsParentFragment)?.hideAddSubscriptionButton()
            } else if (dy < 0) {
                (parentFragment as? SubscriptionsParentFragment)?.showAddSubscriptionButton()
            }
        }
    }

    companion object
}
