/*
 * Shows the full list of recommended podcasts in a paged grid. The injected presenter calls
 * showRecommendations with a RecommendationService and a FeaturedRecommendCache. That method hooks
 * a HomeRecommendationAdapter into cleanRecyclerView.loadPaged, and the service is asked for a
 * cached first page when the newInstance flag was set. The lifecycle callbacks drive a
 * PageTrackerViewModel: onResume reports the page as visible, onPause and refresh forward to it,
 * and onDestroy closes it and posts FeaturedGalleryReset on the default EventBus.
 */
package com.galtetro.app.ui.home.fragment

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.galtetro.app.R
import com.galtetro.app.data.home.api.RecommendationService
import com.galtetro.app.model.FeaturedGalleryReset
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.HomeRecommendation
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.fragmentComponent
import com.galtetro.app.util.triggerVisibleItemImpressions
import app.analytics3.AssociatedContent
import app.home2.PodcastItemHolder
import app.data.audio.FeaturedRecommendCache
import playback.Presenter
import javax.inject.Inject
import de.greenrobot.event.EventBus
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import app.home.presenter.ViewMoreRecommendsPresenter
import app.player.di2.HomeRecommendationAdapter
import app.screen.ScreenView
import app.di.session.PageTrackerViewModel
import app.audio.ads.HomeRecommendationTransformer

/**
 * Screen to show the whole list of recommended podcasts.
 * The podcasts are got by pages using [RecommendationService].
 */
class ViewMorePodcastsFragment : GridFragment<HomeRecommendation, FeaturedRecommend>(),
    ViewMoreRecommendsPresenter.ViewMoreRecommendsView, ScreenView {

    /**
     * Set only by the inject call in initPresenter; getPresenter reads this lateinit property, so
     * it throws if called before injection.
     */
    @Inject
    lateinit var mPresenter: ViewMoreRecommendsPresenter

    /**
     * Lazy, so the view model factory is built only the first time viewModel is used, which
     * happens in lifecycle callbacks after the fragment is attached.
     */
    private val component by lazy { fragmentComponent().viewModelFactory() }
    private val viewModel by viewModels<PageTrackerViewModel> { component }

    override fun getItemLayoutResId() = R.layout.adapter_generic_item
    override fun getLayoutResId(): Int = R.layout.fragment_view_more_grid
    override val screenTitle: String
        get() = getTitle()
    override fun getTitle(): String
        = context?.getString(R.string.title_view_more_podcasts) ?: ""
    override fun getOrigin(): Origin
        = Origin.VIEW_MORE_RECCOMENDS_FRAGMENT
    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(): Presenter<Any>?
        = mPresenter as Presenter<Any>

    /**
     * One adapter instance serves both paging in showRecommendations and item lookup in
     * getSectionItem.
     */
    val adapter by lazy { HomeRecommendationAdapter() }
    /**
     * Falls back to false when there are no arguments or the key is absent, for example when the
     * fragment was built without newInstance.
     */
    private val firstPageCached by lazy {
        arguments?.getBoolean(ARG_FIRST_PAGE_CACHED, false) ?: false
    }

    override fun initPresenter() {
        fragmentComponent().inject(this)
    }

    /**
     * Runs the base refresh first, then resets the tracker, then asks the visible rows to fire
     * impressions again; the last step is skipped if cleanRecyclerView or its recyclerView is
     * null.
     */
    override fun onRefresh() {
        super.onRefresh()
        viewModel.onBackFromPlayer()
        cleanRecyclerView?.run {
            recyclerView?.triggerVisibleItemImpressions()
        }
    }

    /**
     * Returns null for an index outside the data or for an item that is not a Podcast; with 3
     * items, index 5 gives null.
     */
    override fun getSectionItem(i: Int): AssociatedContent? =
        adapter.data.getOrNull(i) as? Podcast


    override fun showRecommendations(service: RecommendationService, cache: FeaturedRecommendCache) {
        adapter.setCustomListener(object: PodcastItemHolder.AnalyticsSource {
            fun onAnalyticsDismissed() {
                // nothing
            }

            // Uses the interface's default factory instead of providing one.
            override val firebaseEventFactory: CustomFirebaseEventFactory? get() = super.firebaseEventFactory

            // Builds a new opener on every read, tagged with this screen's origin.
            override val relatedPodcastsNavigator: PodcastOpener get() {
                return PodcastOpenerDefault(this@ViewMorePodcastsFragment.getOrigin())
            }

            override val analyticEvent: AnalyticEvent? get() = null

            override val relatedAnalyticEvent: AnalyticEvent? get() = null

            override fun onPodcastSubscribed(podcast: Podcast, position: Int) {

            }

            fun onPodcastLongClicked(podcast: Podcast) {

            }
        })
        // Does nothing if cleanRecyclerView is null; otherwise pages pass through
        // HomeRecommendationTransformer into the adapter.
        cleanRecyclerView?.loadPaged(adapter, service.with(firstPageCached), cache, HomeRecommendationTransformer())
    }

    companion object {
        private const val ARG_FIRST_PAGE_CACHED = "ARG_FIRST_PAGE_CACHED"

        /**
         * Keeping the flag in the arguments Bundle lets it survive when the system recreates the
         * fragment.
         */
        fun newInstance(firstPageCached: Boolean) = ViewMorePodcastsFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_FIRST_PAGE_CACHED, firstPageCached)
            }
        }
    }

    /**
     * Only forwards to the tracker; unlike onRefresh, it neither calls the base class nor re-fires
     * impressions.
     */
    override fun refresh() {
        viewModel.onBackFromPlayer()
    }

    /**
     * Closes the tracker and posts the reset before the base class tears the fragment down.
     */
    override fun onDestroy() {
        viewModel.close()
        EventBus.getDefault().post(FeaturedGalleryReset())
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        loadPodcasts()
    }

    /**
     * Runs on every resume, so each return to this screen reports the page as visible again under
     * the current title.
     */
    private fun loadPodcasts() {
        viewModel.withTitle(screenTitle)
            .onPageVisible(this, getHostActivity())
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(getHostActivity(), getString(R.string.recommended_podcasts))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getHostActivity())
    }
}
