/*
 * Shows a podcast header as a two-page ViewPager with a page indicator and a subscribe button, and
 * acts as the view of an injected PodcastPresenter. Each presenter show call stores its value in a
 * field and copies all stored values into whatever page views exist. Each time the adapter creates
 * a page it copies them again, so values reach the screen whether they arrive before or after the
 * pages exist. bind must run before anything is shown, and subscription state comes back through
 * setSubscribed2, showSubscribing and showSubscribedMessage. Page selections are forwarded to an
 * optional listener.
 */
package com.galtetro.app.ui.podcast.widget

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.notification.presentation.view.RequestNotificationPermissionActivity
import com.galtetro.app.ui.podcast.fragment.multisubscription.MultiSuscriptionPodcastActivity
import com.galtetro.app.util.showConfirmDialogWithText
import app.di.controller.PodcastPresenter
import app.ext.loadImageWithPlaceholder
import javax.inject.Inject
import com.galtetro.app.util.getAppComponent
import com.galtetro.app.util.firstChild
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import torvenor.bajoca.lib.getLastChild

/**
 * The podcast page's header: a pager with the podcast's title, image and last update, then its
 * description, over the subscribe button; [PodcastPresenter] fills it and (un)subscribes.
 */
class PodcastPagerHeader(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs), ViewPager.OnPageChangeListener, PodcastPresenter.PodcastView {

    /**
     * Filled by the app component in init, before any use; as a lateinit it throws if read before
     * injection.
     */
    @Inject
    lateinit var presenter: PodcastPresenter

    /**
     * Stays null until setPageChangeListener is called, and page selections are dropped until
     * then.
     */
    private var pageChangeListener: ((Int) -> Unit)? = null

    // What the presenter showed; the pages are made as the pager needs them and show it then.
    private var title: String? = null
    private var image: String? = null
    private var updateDate: String? = null
    private var description: String? = null

    init {
        // Injection runs before setupPager so the presenter is set before the click listener can
        // call it.
        GaltetroApplication.getInstance().getAppComponent().inject(this)
        setupPager()
    }

    private fun setupPager() {
        // View.inflate with a root attaches the layout to this header and returns the header. The
        // casts below need its first child's first child to be the ViewPager and its last child
        // the IndefinitePagerIndicator, or they throw; a null result also makes them throw.
        val mainView: View = inflate(context, R.layout.widget_podcast_header_pager, this)
        val mainViewContainer = mainView.firstChild
        val pager = mainViewContainer?.firstChild as ViewPager
        pager.addOnPageChangeListener(this)
        pager.adapter = HeaderPagerAdapter()
        val pagerIndicator = mainViewContainer?.getLastChild() as IndefinitePagerIndicator
        pagerIndicator.attachToViewPager(pager)
        // Found in the header itself, not in a page, so this button exists from construction on.
        findViewById<View>(R.id.podcastSubscribeButton).setOnClickListener { presenter.onSubscribeClick() }
    }

    /** Shows [podcast] and follows its subscription. */
    fun bind(podcast: Podcast) {
        // Registers this header as the presenter's view for podcast; the show and subscription
        // callbacks below then update it.
        presenter.attach(podcast, this, 0, null)
    }

    /** Puts what the presenter showed into the pages made so far. */
    private fun showPages() {
        // The safe calls cover pages the pager has not created yet; those pages get the stored
        // values when instantiateItem runs.
        findViewById<TextView>(R.id.podcastTitle)?.text = title
        findViewById<TextView>(R.id.podcastUpdateDate)?.text = updateDate
        findViewById<TextView>(R.id.podcastDescription)?.text = description
        // Loads only when an image was stored, so a null image leaves the image view untouched.
        image?.let { findViewById<ImageView>(R.id.podcastImage)?.loadImageWithPlaceholder(url = it) }
    }

    inner class HeaderPagerAdapter : PagerAdapter() {

        /**
         * Exactly two pages: position 0 inflates podcast_header_page1 and any other position
         * inflates podcast_header_page2.
         */
        override fun getCount(): Int = 2

        /**
         * The page's own View serves as the key object that instantiateItem returns.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val v: View

            if (position == 0) {
                v = LayoutInflater.from(context).inflate(
                    R.layout.podcast_header_page1,
                    collection,
                    false
                ) as ViewGroup
                // Inflated without attaching and then added here, so the page is in the tree
                // before showPages searches it.
                collection.addView(v, 0)
            } else {
                v = LayoutInflater.from(context).inflate(
                    R.layout.podcast_header_page2,
                    collection,
                    false
                ) as ViewGroup
                val text = v.findViewById<TextView>(R.id.podcastDescription)
                // Lets the description scroll within its page rather than being cut off.
                text.movementMethod = ScrollingMovementMethod()
                collection.addView(v, 0)
            }
            // Fills the new page from the stored fields, so values the presenter sent earlier show
            // up.
            showPages()
            return v
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(position: Int) {
        // Forwards the selected position, 0 or 1, to the registered listener if one exists.
        pageChangeListener?.invoke(position)
    }

    fun setPageChangeListener(pageChangeListener: (Int) -> Unit) {
        this.pageChangeListener = pageChangeListener
    }

    // ---- PodcastPresenter.PodcastView ----

    override fun showTitle(title: String) {
        this.title = title
        showPages()
    }

    /** The header is on the podcast's own page: nothing to open. */
    override fun openPodcast(podcast: Podcast?) {}

    override fun setSubscribed2(isSubscribed: Boolean) {
        val button = findViewById<TextView>(R.id.podcastSubscribeButton)
        // Re-enables the button that showSubscribing disabled, then sets its selected state and
        // text from isSubscribed.
        button.isEnabled = true
        button.isSelected = isSubscribed
        button.setText(if (isSubscribed) R.string.podcast_suscribed else R.string.podcast_not_suscribed)
    }

    override fun showSubscribing(podcast: Podcast?) {
        // A disabled button takes no clicks, so no second subscribe request can start until
        // setSubscribed2 or showSubscribedMessage re-enables it.
        findViewById<View>(R.id.podcastSubscribeButton).isEnabled = false
    }

    override fun showDescription(description: String) {
        this.description = description
        showPages()
    }

    override fun showImage(image: String) {
        this.image = image
        showPages()
    }

    override fun showUpdateDate(updateDate: String) {
        this.updateDate = updateDate
        showPages()
    }

    override fun showNotificationRequest() {
        context.startActivity(RequestNotificationPermissionActivity.createIntent(context, false))
    }

    /** Already subscribed: unsubscribing asks first. */
    override fun showSubscribedMessage(podcastTitle: String?) {
        // Re-enables the button and asks for confirmation; only confirming calls
        // onResubscribeClick, and a null title is shown as an empty string.
        findViewById<View>(R.id.podcastSubscribeButton).isEnabled = true
        context.showConfirmDialogWithText(
            R.string.unsubscribe_podcast_dialog_title,
            context.getString(R.string.unsubscribe_podcast_dialog_body, podcastTitle.orEmpty()),
            { presenter.onResubscribeClick() })
    }

    override fun showRelatedPodcasts(podcast: Podcast?, relatedPodcasts: List<PodcastRelated?>) {
        // Without a podcast nothing is opened; null entries are removed from the related list
        // before it is passed on.
        podcast ?: return
        context.startActivity(MultiSuscriptionPodcastActivity.createIntent(context, podcast, relatedPodcasts.filterNotNull()))
    }
}
