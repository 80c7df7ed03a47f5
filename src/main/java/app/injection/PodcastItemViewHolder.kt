/*
 * Binds a podcast row's title, description, date, image and subscription icon, and sends row and
 * icon taps to the injected PodcastDetailPresenter. Through PodcastDetailView, the overrides here
 * set those views or navigate. Injection runs in init before the click listeners are attached, and
 * mPresenter is only used inside those listeners. Opening a podcast first records a click with an
 * origin, then swaps in a PodcastFragment on the main activity. The unsubscribe confirmation,
 * notification permission and related podcasts are shown as a dialog or activity from the row's
 * context.
 */
package app.injection

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.notification.presentation.view.RequestNotificationPermissionActivity
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import com.galtetro.app.ui.podcast.fragment.multisubscription.MultiSuscriptionPodcastActivity
import com.galtetro.app.util.AbTestStrings
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.showConfirmDialog

import adapter.BaseViewHolder
import adapter.BasePresenter

import app.analytics3.AnalyticsTracker
import app.analytics3.TrackingEventHandler

import dynamiccontent.DynamicSectionItem

import app.di.podcast.PodcastFragment

import app.ext.setOnClickListenerDebounce

import app.listing.OriginProvider as OriginListener

import app.presenter.PodcastDetailPresenter

import imageloader.ImageLoader

import javax.inject.Inject

open class PodcastItemViewHolder(containerView: View) : BaseViewHolder<DynamicSectionItem.PodcastItem>(containerView),
        PodcastDetailPresenter.PodcastDetailView {

    /**
     * Declared open so subclasses can override the presenter property.
     */
    @Inject
    open lateinit var mPresenter: PodcastDetailPresenter
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    /**
     * Each view is looked up on first use and cached, so findViewById runs at most once per view
     * per holder.
     */
    private val tvTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.tvTitle) }
    private val ivSubscribe: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ivSubscribe) }
    private val rivImagePodcast: ImageView by lazy { itemView.findViewById<ImageView>(R.id.rivImagePodcast) }
    private val tvDescription: TextView by lazy { itemView.findViewById<TextView>(R.id.tvDescription) }
    private val tvDate: TextView by lazy { itemView.findViewById<TextView>(R.id.tvDate) }

    init {
        GaltetroApplication.appComponent
                .subcomponent(context)
                .inject(this)

        itemView.setOnClickListenerDebounce {
            mPresenter.openPodcast()
        }

        ivSubscribe.setOnClickListenerDebounce {
            mPresenter.onSubscribeClick()
        }
    }

    /**
     * Null when customListener is missing or is not an OriginListener, which makes updatePodcast
     * use the presenter's origin instead.
     */
    val listener get() = customListener as? OriginListener

    override fun setTitle(title: String) {
        tvTitle.text = title
    }

    override fun showPodcast(podcast: Podcast) {
        updatePodcast(podcast)
        // Tracking runs first, so the click is recorded even when MainActivity.getInstance()
        // returns null and no fragment is shown.
        MainActivity.getInstance()?.replaceFragment(
                PodcastFragment.create(podcast, strategy = PodcastFragmentStrategyDefault()))
    }

    override fun setSubscribed4(subscribed: Boolean) {
        if (subscribed) {
            // The two branches differ only in the drawable loaded into ivSubscribe.
            imageLoader.resource { drawable { R.drawable.ic_orange_ranking_subscribe } }
                    .into(ivSubscribe)
        } else {
            imageLoader.resource { drawable { R.drawable.ic_orange_ranking_without_subscription } }
                    .into(ivSubscribe)
        }
    }

    override fun updatePodcast(podcast: Podcast) {
        // Prefer the origin of the custom listener, fall back to the presenter's
        val origin = listener?.let{
            it.origin
        } ?: run{
            mPresenter.getOrigin()
        }
        // If the listener exists but its origin is null, the elvis also falls back to
        // mPresenter.getOrigin().
        trackingEventHandler.trackClick(podcast, origin)
    }

    override fun setDescription(description: String) {
        tvDescription.text = description
    }


    override fun setImage(image: String) {
        // The placeholder image is used both while loading and when the URL fails to load.
        imageLoader.network {
            url { image }
            placeholder { getPlaceholderImage() }
            error { getPlaceholderImage() }
        }.into(rivImagePodcast)
    }

    override fun setUpdateDate(lastupdatetext: String) {
        tvDate.text = lastupdatetext
    }

    override fun showNotificationRequest() {
        context.startActivity(RequestNotificationPermissionActivity.createIntent(context, false))
    }

    override fun showSubscribedTitle(podcastName: String) {
        // The title is passed as a resource id, while the body is resolved to text here because
        // podcastName must be formatted into it.
        val title = AbTestStrings.getAbTestStringId(R.string.unsubscribe_podcast_dialog_title)
        val message = context.getString(
                AbTestStrings.getAbTestStringId(R.string.unsubscribe_podcast_dialog_body), podcastName)
        context.showConfirmDialog(
                title, message,
                { mPresenter.subscribeCurrentPodcast() }
        )
    }

    override fun showRelatedPodcasts(podcast: Podcast, podcastRelated: List<PodcastRelated>) {
        // The current podcast and the related list are both passed in the intent of a separate
        // activity.
        context.startActivity(MultiSuscriptionPodcastActivity
                .createIntent(context, podcast, podcastRelated))
    }

    override fun getBasePresenter(): BasePresenter<DynamicSectionItem.PodcastItem, *> = mPresenter
}
