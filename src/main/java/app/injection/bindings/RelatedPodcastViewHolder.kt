/*
 * Binds a Podcast to a related-podcast row and passes its taps to an injected PodcastPresenter.
 * Construction first injects the presenter, image loader and trackers from the application
 * component. It then sets debounced clicks on the whole row to open the podcast and on the
 * subscribe icon to subscribe. The other methods implement PodcastView: they write title,
 * description, date and images into the row, or leave it by replacing the main fragment, starting
 * an activity or showing a dialog.
 */
package app.injection.bindings

import adapter.BasePresenter
import adapter.BaseViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.analytics3.AnalyticsTracker
import app.analytics3.TrackingEventHandler
import app.di.controller.PodcastPresenter
import app.di.controller.PodcastPresenter.PodcastView
import app.di.podcast.PodcastFragment
import app.ext.setOnClickListenerDebounce
import imageloader.ImageLoader
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.notification.presentation.view.RequestNotificationPermissionActivity
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import com.galtetro.app.ui.podcast.fragment.multisubscription.MultiSuscriptionPodcastActivity
import com.galtetro.app.utils.GaltetroUtils
import com.galtetro.app.util.createMessageAlertDialog
import com.galtetro.app.util.getPlaceholderImage
import javax.inject.Inject

open class RelatedPodcastViewHolder(containerView: View) : BaseViewHolder<Podcast>(containerView), PodcastView {
    /**
     * Each view is looked up once, on first access: subscribeIcon is touched in init, and the
     * others on their first show call.
     */
    private val subscribeIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ivSubscribe) }
    private val podcastImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.rivImagePodcast) }
    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.tvTitle) }
    private val descriptionView: TextView by lazy { itemView.findViewById<TextView>(R.id.tvDescription) }
    private val dateView: TextView by lazy { itemView.findViewById<TextView>(R.id.tvDate) }

    @Inject
    override lateinit var presenter: PodcastPresenter
    @Inject
    lateinit var subscriptionHandler: AnalyticsTracker
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    init {
        // Injection has to run before any click or view callback, because reading an unset
        // lateinit field throws.
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        itemView.setOnClickListenerDebounce { presenter.openPodcast() }
        subscribeIcon.setOnClickListenerDebounce {
            presenter.onSubscribeClick()
        }
    }

    override fun showTitle(title: String) {
        titleView.text = title
    }

    /**
     * Logs the click first, then navigates. A null podcast throws at the tracking call, before any
     * navigation. If MainActivity.getInstance() is null, only the tracking happens.
     */
    override fun openPodcast(podcast: Podcast?) {
        showSubscribing(podcast)
        MainActivity.getInstance()?.replaceFragment(PodcastFragment.create(podcast!!,
                strategy = PodcastFragmentStrategyDefault()))
    }

    /**
     * Picks one of two drawables for the icon: the subscribed one for true, the unsubscribed one
     * for false.
     */
    override fun setSubscribed2(subscribed: Boolean) {
        if (subscribed) {
            imageLoader.resource {
                drawable { R.drawable.ic_orange_ranking_subscribe }
            }.into(subscribeIcon)
        } else {
            imageLoader.resource {
                drawable { R.drawable.ic_orange_ranking_without_subscription }
            }.into(subscribeIcon)
        }
    }

    /**
     * Despite its name, this only records a click on this podcast with the related-content origin.
     */
    override fun showSubscribing(podcast: Podcast?) {
        trackingEventHandler.trackClick(podcast!!, Origin.RELATED_CONTENT_PODCASTS)
    }

    override fun showDescription(description: String) {
        descriptionView.text = description
    }

    override fun showImage(image: String) {
        // The same placeholder stands in while the image loads and when the request fails.
        imageLoader.network {
            url { image }
            placeholder { getPlaceholderImage() }
            error { getPlaceholderImage() }
        }.into(podcastImage)
    }

    override fun showUpdateDate(lastupdatetext: String) {
        dateView.text = lastupdatetext
    }

    override fun showNotificationRequest() {
        context.startActivity(RequestNotificationPermissionActivity.createIntent(context, false))
    }

    override fun showSubscribedMessage(podcastName: String?) {
        // The body formats podcastName into the string, and confirming the dialog calls the
        // presenter's resubscribe action.
        context.createMessageAlertDialog(
            GaltetroUtils.resolveStringRes(R.string.unsubscribe_podcast_dialog_title),
            context.getString(GaltetroUtils.resolveStringRes(R.string.unsubscribe_podcast_dialog_body), podcastName),
            onPositiveClick = { presenter.onResubscribeClick() }
        )
    }

    override fun showRelatedPodcasts(podcast: Podcast?, podcastRelated: List<PodcastRelated?>) {
        // Null entries are dropped from the related list before it goes into the intent.
        context.startActivity(MultiSuscriptionPodcastActivity.createIntent(context, podcast!!, podcastRelated.filterNotNull()))
    }

    override fun getPresenterAsBase(): BasePresenter<Podcast, *> {
        return presenter
    }

}
