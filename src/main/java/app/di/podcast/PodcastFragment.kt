/*
 * Shows one podcast's screen. create packs the podcast, the strategy and two flags into the
 * arguments, and the lazy properties and lifecycle methods read them back. initPresenter injects
 * the presenter, hands it the podcast and context, and registers this fragment in the companion's
 * instance. onViewCreated builds the toolbar and a three-page pager whose page changes go to the
 * presenter; the presenter answers through the PodcastView methods, which open dialogs and
 * activities or switch the pager. The pager reference lives only between onViewCreated and
 * onDestroyView.
 */
package app.di.podcast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.inject.model.PodcastPresenter
import app.podcast.pager.PodcastPagerAdapter
import app.subscription.dialog.EvteToDialog
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.EvteTo
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.model.Subscription
import com.galtetro.app.notification.presentation.view.RequestNotificationPermissionActivity
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategy
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import com.galtetro.app.ui.podcast.fragment.multisubscription.MultiSuscriptionPodcastActivity
import com.galtetro.app.ui.podcast.widget.PodcastPagerHeader
import com.galtetro.app.util.AppUtils
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject
import playback.BasePlayer

/**
 * The podcast screen: its toolbar over a pager with the podcast's audios, the related podcasts and
 * its community. The strategy picks the audio list and the community tab for where the podcast was
 * opened from (the default one, Explore Plus, an audiobook without Plus).
 */
class PodcastFragment : BaseAudioFragment(), PodcastPresenter.PodcastView {

    /**
     * Unset until initPresenter runs; getPresenter checks isInitialized so it can be asked earlier
     * without throwing.
     */
    @Inject
    lateinit var presenter: PodcastPresenter

    /**
     * requireArguments throws when there are no arguments, and the !! throws when they hold no
     * podcast, so a fragment not built by create fails on first read.
     */
    private val podcast: Podcast by lazy { requireArguments().getParcelable<Podcast>(EXTRA_PODCAST)!! }

    private val strategy: PodcastFragmentStrategy by lazy {
        // Falls back to the default strategy when there are no arguments or no strategy in them;
        // create always writes one.
        arguments?.getParcelable(EXTRA_STRATEGY) ?: PodcastFragmentStrategyDefault()
    }

    /**
     * Null outside the view's lifetime, which makes the page switches in showCommentsView and
     * showPostComment do nothing then.
     */
    private var pager: ViewPager? = null

    override fun initPresenter() {
        // The podcast's component hands the presenter this podcast and the screen's context.
        GaltetroApplication.getInstance().appGraph.component(requireActivity(), podcast).inject(this)
        // Injection must come first: it sets the lateinit presenter that these two lines write to.
        presenter.podcast = podcast
        presenter.context = requireContext()
        // Replaces any fragment registered before; onDestroy clears the slot only if it still
        // holds this one.
        instance = this
    }

    /**
     * The cast is unchecked because generic types are erased; null is returned before injection.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(): BasePlayer<Any>? =
        if (::presenter.isInitialized) presenter as BasePlayer<Any> else null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_podcast, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.headerToolbar)
        toolbar.title = podcast.title
        toolbar.inflateMenu(R.menu.menu_podcast)
        // Toolbar clicks use the same handler as the options menu, so each action is handled in
        // one place.
        toolbar.setOnMenuItemClickListener { onOptionsItemSelected(it) }
        view.findViewById<TextView>(R.id.toolbarTitle)?.text = podcast.title
        view.findViewById<PodcastPagerHeader>(R.id.podcastHeader)?.bind(podcast)

        // The third title is the community page, the index COMMUNITY_PAGE (2) that the comment
        // views switch to.
        val titles = listOf(
            getString(R.string.podcast_audios),
            getString(R.string.podcast_related),
            getString(R.string.community_tab)
        )
        val viewPager = view.findViewById<ViewPager>(R.id.pager)
        viewPager.adapter = PodcastPagerAdapter(
            requireContext(), childFragmentManager, podcast, titles,
            strategy.createAudioListProvider(), strategy.createCommunityStrategy()
        )
        // Each page index switched to reaches the presenter, whether from a swipe, a tab, or the
        // setCurrentItem(2) in showCommentsView when the pager is on another page.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                presenter.onTabSelected(position)
            }
        })
        view.findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(viewPager)
        pager = viewPager

        // Compared with true so that missing arguments count as false.
        if (arguments?.getBoolean(EXTRA_OPEN_PLAYER, false) == true) {
            (activity as? MainActivity)?.schedulePlayerOpen()
        }
    }

    override fun onStart() {
        super.onStart()
        // Missing arguments count as analytics on; onStop checks the same flag, so starts and
        // stops are tracked under the same condition.
        if (arguments?.getBoolean(EXTRA_DISABLE_ANALYTICS, false) != true) {
            AppUtils.trackScreenView(activity, getString(R.string.on_demand_podcast_list))
        }
    }

    override fun onStop() {
        super.onStop()
        if (arguments?.getBoolean(EXTRA_DISABLE_ANALYTICS, false) != true) {
            AppUtils.trackActivityStop(activity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the destroyed view's pager so it is not held and later page switches are skipped.
        pager = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a fragment registered later, by setInstance or another
        // initPresenter, from being cleared by this one.
        if (instance === this) instance = null
    }

    /**
     * Handled items return true; any other id goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_download_settings -> {
            presenter.loadDownloads()
            true
        }
        R.id.action_notifications -> {
            showNotificationRequest()
            true
        }
        R.id.action_markAsRead -> {
            presenter.markAsRead()
            true
        }
        R.id.action_share -> {
            presenter.share()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    // PodcastPresenter.PodcastView

    /** The podcast's subscription changed: the menu follows it. */
    override fun onPodcastDeleted() {
        view?.findViewById<Toolbar>(R.id.headerToolbar)?.invalidate()
    }

    override fun showLoading() = showLoading2()

    override fun hideLoading() = hideLoading2()

    override fun showPodcastInfo(podcast: Podcast) {
        view?.findViewById<TextView>(R.id.toolbarTitle)?.text = podcast.title
    }

    override fun showNotificationRequest() {
        // With no context, as when the fragment is detached, nothing is started.
        context?.let { startActivity(RequestNotificationPermissionActivity.createIntent(it, false)) }
    }

    override fun showShareDialog(podcast: Podcast) {
        AppUtils.sharePodcast(activity, podcast)
    }

    override fun showDownload(downloadingAudios: EvteTo, currentAudio: Audio?, subscription: Subscription?) {
        // Tagged with the dialog class's simple name in the child fragment manager.
        EvteToDialog.newInstance(downloadingAudios, currentAudio, subscription)
            .show(childFragmentManager, EvteToDialog::class.java.simpleName)
    }

    override fun showRelatedPodcasts(currentPodcast: Podcast, podcasts: List<PodcastRelated>) {
        context?.let { startActivity(MultiSuscriptionPodcastActivity.createIntent(it, currentPodcast, podcasts)) }
    }

    /** The community is the pager's third page. */
    override fun showCommentsView(podcast: Podcast) {
        // false switches without the scroll animation.
        pager?.setCurrentItem(COMMUNITY_PAGE, false)
    }

    override fun showPostComment(podcast: Podcast) {
        pager?.setCurrentItem(COMMUNITY_PAGE, false)
    }

    companion object {
        private const val EXTRA_PODCAST = "EXTRA_PODCAST"
        private const val EXTRA_STRATEGY = "EXTRA_PODCAST_FRAGMENT_STRATEGY"
        private const val EXTRA_OPEN_PLAYER = "EXTRA_OPEN_PLAYER"
        private const val EXTRA_DISABLE_ANALYTICS = "EXTRA_DISABLE_ANALYTICS"
        /**
         * Zero-based index of the third page.
         */
        private const val COMMUNITY_PAGE = 2

        /** The screen name the podcast screen is tracked under. */
        private const val SCREEN_NAME = "podcast_detail"

        /** The podcast screen that is shown, if any. */
        private var instance: PodcastFragment? = null

        /**
         * Callable from Java; it may overwrite the registered fragment or set null.
         */
        @JvmStatic
        fun setInstance(fragment: PodcastFragment?) {
            instance = fragment
        }

        /**
         * The podcast screen for [podcast]. With [openPlayer] the player opens over it; with
         * [disableAnalytics] it tracks no screen view.
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            podcast: Podcast,
            strategy: PodcastFragmentStrategy = PodcastFragmentStrategyDefault(),
            openPlayer: Boolean = false,
            disableAnalytics: Boolean = false
        ): PodcastFragment = PodcastFragment().apply {
            // These keys are read back by podcast, strategy, onViewCreated, onStart and onStop; a
            // key change must match on both sides.
            arguments = Bundle().apply {
                putParcelable(EXTRA_PODCAST, podcast)
                putParcelable(EXTRA_STRATEGY, strategy)
                putBoolean(EXTRA_OPEN_PLAYER, openPlayer)
                putBoolean(EXTRA_DISABLE_ANALYTICS, disableAnalytics)
            }
        }

        /** The screen name, for any podcast. */
        @JvmStatic
        @JvmOverloads
        fun getScreenName(podcast: Podcast? = null): String = SCREEN_NAME

        /**
         * Like the other screen-name functions here, returns the same constant whatever is passed.
         */
        @JvmStatic
        fun getScreenNameFor(): String = SCREEN_NAME

        @JvmStatic
        fun getDefaultScreenName(): String = SCREEN_NAME

        @JvmStatic
        fun getScreen(podcast: Podcast?): String = SCREEN_NAME

        /** The screen recorded in the screen cache while [podcast] is shown. */
        @JvmStatic
        fun podcastScreen(podcast: Podcast?): String = SCREEN_NAME
    }
}
