/*
 * Binds one podcast row to an injected PodcastPresenter, which drives it through the PodcastView
 * callbacks: title, image, subscribe-button drawables, visibility, dialogs and navigation. Taps on
 * the cell and on the action button go to the presenter, and the action tap also reaches the row's
 * listener. That listener is customListener read as a PodcastItemListener. It supplies the
 * analytics events, the event factory and the PodcastOpener used for navigation. When no suitable
 * listener is set, each of those reads yields null and every listener call is skipped.
 */
package app.home2

import adapter.BasePresenter
import adapter.BaseViewHolder
import app.analytics3.AnalyticsTracker
import app.home.recommendation.PodcastHomeItem
import app.home.presenter.PodcastPresenter
import app.listing.PodcastOpener
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.notification.presentation.view.RequestNotificationPermissionActivity
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.podcast.fragment.multisubscription.MultiSuscriptionPodcastActivity
import com.galtetro.app.util.AbTestStrings
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.showDialog
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import subscriptions.SubscriptionsPodcastFragment
import imageloader.ImageLoader
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import javax.inject.Inject

open class PodcastItemHolder(containerView: View) : BaseViewHolder<PodcastHomeItem>(containerView),
        PodcastPresenter.PodcastView {

    private val cell by lazy { itemView.findViewById<View>(R.id.cell) }
    private val name2 by lazy { itemView.findViewById<TextView>(R.id.name) }
    private val actionButton by lazy { itemView.findViewById<ImageView>(R.id.actionButton) }
    private val image by lazy { itemView.findViewById<ImageView>(R.id.image) }

    /**
     * A safe cast: a null customListener, or one that is not a PodcastItemListener, gives null
     * here, which turns each listener?. call below into a no-op.
     */
    val listener: PodcastItemListener? get() = customListener as? PodcastItemListener?

    val firebaseEventFactory get() = listener?.firebaseEventFactory

    /**
     * The base class sees the presenter only as a BasePresenter, while this holder calls
     * PodcastPresenter methods on mPresenter directly.
     */
    override val presenter: BasePresenter<PodcastHomeItem, *>
        get() = mPresenter

    @Inject lateinit var mPresenter: PodcastPresenter<PodcastPresenter.PodcastView>
    @Inject lateinit var analyticsTracker: AnalyticsTracker
    @Inject lateinit var imageLoader: ImageLoader
    init {
        // Must run in init so mPresenter, analyticsTracker and imageLoader are set before any
        // click or presenter callback reads them; reading a lateinit earlier throws
        // UninitializedPropertyAccessException.
        GaltetroApplication.appComponent.plus(context).injectPodcastItem(podcastItemHolder = this)
        cell.onClick { mPresenter.onPodcastClick() }
        actionButton.onClick {
            // The presenter handles the tap first, and only then is the listener notified.
            mPresenter.onSubscriptionClick()
            listener?.onActionClick()
        }
    }

    val view: View get() = itemView
    /**
     * Both events come from the listener, so without one the presenter gets null for subscribe and
     * unsubscribe alike.
     */
    override val subscribeEvent: AnalyticEvent? get() = listener?.analyticEvent
    override val unsubscribeEvent: AnalyticEvent? get() = listener?.relatedAnalyticEvent

    override fun setContentVisible(visible: Boolean) = cell.setVisible(visible)

    override fun setTitle(text: String) {
        name2.text = text
    }

    override fun refreshView() {
        (customListener as? SubscriptionsPodcastFragment?)?.notifyParentFragment()
    }


    override fun loadImage(imageUrl: String) {
        // The tag is set before the load starts, so it holds even if the load fails; it is null
        // when there is no listener or event factory.
        view.setTag(firebaseEventFactory?.getPrefix())
        imageLoader.network {
            url { imageUrl}
            // The same placeholder image shows while loading and after a load error.
            placeholder { getPlaceholderImage() }
            error { getPlaceholderImage() }
        }.into(image)
    }

    override fun showSubscribeProgress(podcast: Podcast) {
        listener?.relatedPodcastsNavigator?.openPodcast(context, podcast)
    }

    override fun showNoRelatedPodcasts() {
        context.startActivity(RequestNotificationPermissionActivity.Launcher.createIntent(context, false))
    }

    override fun showUnsubscribeDialog(podcastName: String) {
        val title = AbTestStrings.getAbTestStringId(R.string.unsubscribe_podcast_dialog_title)
        // The body is resolved to a string with podcastName as its format argument, while the
        // title stays a resource id; AbTestStrings maps both ids first.
        val description = context.getString(AbTestStrings.getAbTestStringId(R.string.unsubscribe_podcast_dialog_body), podcastName)

        // Only confirming the dialog calls back into the presenter, through onSubscribeConfirmed.
        context.showDialog(title, description, { mPresenter.onSubscribeConfirmed() })
    }

    override fun showRelatedPodcasts(podcast: Podcast, podcastRelated: List<PodcastRelated>) {
        context.startActivity(MultiSuscriptionPodcastActivity.createIntent(context, podcast, podcastRelated))
    }

    override fun setSubscribeButtons(colorRes: Int, tintRes: Int) {
        // colorRes is loaded as the button's drawable, and tintRes is then applied as its tint on
        // the same ImageView.
        imageLoader.resource {
            drawable { colorRes }
        }.into(actionButton)
        imageLoader.resource {
            drawable { tintRes }
        }.tintInto(actionButton)
    }

    override fun openPodcastDetail(podcast: Podcast, position: Int) {
        // Navigation runs after a short delay
        200L.after {
            // Each step needs a non-null listener and navigator. The podcast is opened, then any
            // fragment the navigator creates replaces the current one, then the listener learns of
            // the selection and the subscription with the row position.
            listener?.relatedPodcastsNavigator?.openPodcast(context, podcast)
            listener?.relatedPodcastsNavigator?.createFragment(podcast)?.let {
                MainActivity.getInstance()?.replaceFragment(it)
            }
            listener?.onPodcastSelected(podcast)
            listener?.onPodcastSubscribed(podcast, position)
        }
    }

    interface PodcastItemListener {
        fun onActionClick()
        fun onPodcastSubscribed(podcast: Podcast, position: Int)
        fun onPodcastSelected(podcast: Podcast)

        /**
         * Defaults to null, so a listener that does not override it leaves the row's tag null in
         * loadImage.
         */
        val firebaseEventFactory: CustomFirebaseEventFactory? get() = null
        val relatedPodcastsNavigator: PodcastOpener?
        val analyticEvent: AnalyticEvent?
        val relatedAnalyticEvent: AnalyticEvent?
    }

    /**
     * The listener as the screens that hand it to the rows name it; the rows read it as a
     * [PodcastItemListener]. Every member has a default, so a screen overrides only what it uses.
     */
    interface AnalyticsSource : PodcastItemListener {
        override fun onActionClick() {}
        override fun onPodcastSubscribed(podcast: Podcast, position: Int) {}
        override fun onPodcastSelected(podcast: Podcast) {}
        override val relatedPodcastsNavigator: PodcastOpener? get() = null
        override val analyticEvent: AnalyticEvent? get() = null
        override val relatedAnalyticEvent: AnalyticEvent? get() = null
    }

    /**
     * Declares no members of its own, so implementing it is the same as implementing
     * AnalyticsSource.
     */
    interface CustomListener : AnalyticsSource
}
