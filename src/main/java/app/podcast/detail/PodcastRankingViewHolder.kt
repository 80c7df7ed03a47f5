/*
 * A list row that shows one ranked podcast and hands its taps to an injected presenter, which
 * answers through the view methods here to fill in the title, description, date, image, ranking
 * number or featured star, and subscribe icon. A tap on the row asks the presenter to open the
 * podcast. A tap on the subscribe icon goes to the presenter's subscription handler. That handler
 * may reply with an unsubscribe dialog, the related-podcasts screen or the notification permission
 * screen.
 */
package app.podcast.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import adapter.BaseViewHolder
import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import app.analytics3.TrackingEventHandler
import app.ext.setOnClickListenerDebounce
import app.podcast.detail.PodcastDetailPresenter.PodcastDetailView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRanking
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.notification.presentation.view.RequestNotificationPermissionActivity
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import com.galtetro.app.ui.podcast.fragment.multisubscription.MultiSuscriptionPodcastActivity
import com.galtetro.app.util.AbTestStrings
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.showDialog
import imageloader.ImageLoader
import app.di.podcast.PodcastFragment
import javax.inject.Inject

open class PodcastRankingViewHolder(containerView: View) : BaseViewHolder<PodcastRanking>(containerView),
        PodcastDetailView {

    @Inject
    override lateinit var presenter: PodcastDetailPresenter
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler
    @Inject
    lateinit var tracker: AnalyticsTracker

    /**
     * Each view is looked up on first access only, so findViewById runs at most once per holder.
     */
    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.tvTitle) }
    private val descriptionView: TextView by lazy { itemView.findViewById<TextView>(R.id.tvDescription) }
    private val dateView: TextView by lazy { itemView.findViewById<TextView>(R.id.tvDate) }
    private val rankingNumberView: TextView by lazy { itemView.findViewById<TextView>(R.id.tvRankingNumber) }
    private val starView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ivStar) }
    private val subscribeView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ivSubscribe) }
    private val podcastImageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.rivImagePodcast) }

    init {
        // Injection runs before the listeners are attached, so presenter and the other injected
        // fields are set before any tap or show call can reach them.
        GaltetroApplication.appComponent().fragmentTarget(context)
                .inject(this)
        itemView.setOnClickListenerDebounce {
            presenter.showPodcast()
        }

        subscribeView.setOnClickListenerDebounce {
            presenter.onSubscriptionClicked()
        }
    }

    override fun showTitle(title: String) {
        titleView.text = title
    }

    override fun showPodcastDetail(podcast: Podcast) {
        // A click tracking event is sent before the fragment swap; the swap is skipped without
        // notice when MainActivity.getInstance() returns null.
        showSubscriptionChange(podcast)
        MainActivity.getInstance()?.replaceFragment(
                PodcastFragment.create(podcast, strategy = PodcastFragmentStrategyDefault()))
    }

    override fun showFeaturedBadge() {
        // This and showRanking toggle the same two views in opposite ways, so a recycled row shows
        // whichever of the two was called last.
        rankingNumberView.visibility = View.GONE
        starView.visibility = View.VISIBLE
    }

    /**
     * The icon reflects the state passed in; no state is kept in the holder.
     */
    override fun showSubscribedTitle(subscribed: Boolean) {
        if (subscribed) {
            imageLoader.resource { drawable { R.drawable.ic_orange_ranking_subscribe } }.into(subscribeView)
        } else {
            imageLoader.resource { drawable { R.drawable.ic_orange_ranking_without_subscription } }.into(subscribeView)
        }
    }

    override fun showSubscriptionChange(podcast: Podcast) {
        // Despite the method name, nothing on screen changes; only the click is tracked, tagged
        // with the ranking-fragment origin.
        trackingEventHandler.trackClick(podcast, Origin.PODCAST_RANKING_FRAGMENT)
    }

    override fun getBasePresenter(): BasePresenter<PodcastRanking, *> = presenter

    override fun showDescription(description: String) {
        descriptionView.text = description
    }

    override fun showImage(image: String) {
        // The same placeholder is used while loading and when the load fails.
        imageLoader.network {
            url { image }
            placeholder { getPlaceholderImage() }
            errorPlaceholder { getPlaceholderImage() }
        }.into(podcastImageView)
    }

    override fun showLastUpdate(lastupdatetext: String) {
        dateView.text = lastupdatetext
    }

    override fun showNoRelatedPodcasts() {
        context.startActivity(RequestNotificationPermissionActivity.createIntent(context, false))
    }

    override fun showAlreadySubscribed(podcastName: String) {
        // The title is passed as a resource id, while the body is formatted with the podcast name;
        // confirming calls presenter.onFollowClicked.
        val title = AbTestStrings.getAbTestStringId(R.string.unsubscribe_podcast_dialog_title)
        val subscribeText = context.getString(AbTestStrings.getAbTestStringId(R.string.unsubscribe_podcast_dialog_body), podcastName)
        context.showDialog(
                title,
                subscribeText, onPositiveClick = { presenter.onFollowClicked() })
    }

    override fun showRelatedPodcasts(podcast: Podcast, podcastRelated: List<PodcastRelated>) {
        context.startActivity(MultiSuscriptionPodcastActivity
                .createIntent(context, podcast, podcastRelated))
    }

    override fun showRanking(ranking: String) {
        rankingNumberView.text = ranking
        rankingNumberView.visibility = View.VISIBLE
        starView.visibility = View.GONE
    }

    companion object
}
