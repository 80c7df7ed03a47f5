/*
 * Shows a paged grid of podcasts for one topic category passed in the fragment arguments.
 * initPresenter injects dependencies and hands the topic to the presenter; showTopicPodcasts, from
 * the presenter's view interface, loads pages into the lazily built adapter, which has this
 * fragment as its custom listener. onStart and onStop report the screen to analytics.
 */
package app.mysubscriptions

import android.os.Bundle
import adapter.GenericAdapter
import app.analytics3.AssociatedContent
import app.home.recommendation.PodcastHomeItem
import app.home2.PodcastItemHolder
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import app.subscription.PodcastSubscriptionRepository
import com.galtetro.app.R
import com.galtetro.app.data.subscription.api.TopicCategoryPodcastService
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.TopicCategory
import com.galtetro.app.ui.home.fragment.GridFragment
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.AppUtils.trackActivityStop
import com.galtetro.app.util.AppUtils.trackScreenView
import playback.Presenter
import subscription.presenter.TopicSubscriptionPodcastPresenter
import javax.inject.Inject

class TopicCategoryFragment : GridFragment<PodcastHomeItem, Podcast>(), TopicSubscriptionPodcastPresenter.TopicSubscriptionPodcastView, PodcastItemHolder.AnalyticsSource {

    @Inject lateinit var topicPresenter: TopicSubscriptionPodcastPresenter

    companion object {
        internal val topicCategoryArg = "topic_category"

        /**
         * The topic goes into the argument bundle under topicCategoryArg, where initPresenter
         * reads it back, so it is kept when the system recreates the fragment.
         */
        fun newInstance(topicCategory: TopicCategory): TopicCategoryFragment {
            val fragment = TopicCategoryFragment()
            val bundle = Bundle()
            bundle.putParcelable(topicCategoryArg, topicCategory)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created on first use, so showTopicPodcasts and getSectionItem work on the same adapter
     * instance.
     */
    val adapter by lazy {
        GenericAdapter<PodcastHomeItem>(PodcastItemHolder::class.java, R.layout.adapter_generic_podcast).apply {
            setCustomListener(this@TopicCategoryFragment)
        }
    }

    override fun getLayoutResId() = R.layout.fragment_view_more_grid

    override fun getItemLayoutResId() = R.layout.adapter_generic_item

    override fun showTopicPodcasts(service: TopicCategoryPodcastService, cache: PodcastSubscriptionRepository) {
        // Nothing is loaded if cleanRecyclerView is null at the time of the call.
        cleanRecyclerView?.loadPaged(adapter, service, cache)
    }

    override fun onActionClick() {
        /* Do nothing */
    }

    override fun getTitle(): String {
        // With no topic set, the template prints null, giving "null "; the trailing space is part
        // of the returned title.
        return "${topicPresenter.topic?.title} "
    }

    override fun getSectionItem(position: Int): AssociatedContent? {
        // A position past the loaded data gives null instead of throwing.
        return adapter.data.getOrNull(position)?.podcast
    }

    override fun getOrigin() = Origin.TOPIC_SUBSCRIPTION_PORCAST_FRAGMENT

    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(): Presenter<Any> = topicPresenter as Presenter<Any>

    override fun onPodcastSubscribed(podcast: Podcast, position: Int) {
        /* Do nothing */
    }

    fun onPodcastPlayClicked(podcast: Podcast) {
        /* Do nothing */
    }

    override fun initPresenter() {
        getFragmentComponent().inject(this)
        // inject must run first because topicPresenter is lateinit; let runs even when the
        // argument is missing, setting the topic to null.
        arguments?.getParcelable<TopicCategory>(topicCategoryArg).let {
            topicPresenter.topic = it
        }
    }

    fun getActionEvent(): AnalyticEvent? = null

    override val relatedPodcastsNavigator: PodcastOpener get() = PodcastOpenerDefault(Origin.NEW_EXPLORE_CATEGORIES_FRAGMENT)

    fun getScreenEvent(): AnalyticEvent? {
        return null
    }

    override fun onStart() {
        super.onStart()
        trackScreenView(hostActivity, getString(R.string.add_subscriptions_by_podcast))
    }

    override fun onStop() {
        super.onStop()
        trackActivityStop(hostActivity)
    }

}
