/*
 * Shows a podcast's audio episodes, with filtering and empty-state layouts. The podcast and an
 * optional list-provider strategy arrive as arguments from newInstance. onCreate copies the
 * podcast into the presenter, service and cache before onActivityCreated loads the presenter and
 * sets up the views. Filters travel from the options menu through the presenter to FilterActivity.
 * The result comes back under request code 15, then goes into the service and presenter and
 * reloads the list.
 */
package app.di.podcast

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Button
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.podcast.api.AudioPodcastService
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.AudioPodcastStrategy
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.filter.activity.FilterActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import app.di.injectors.PodcastAudioRepository
import app.ext.showDownloadLimitDialog
import app.home3.AudioListFragment
import app.inject.model.PodcastFiltersPresenter
import app.listing.AudioListView
import torvenor.bajoca.lib.getLastChild
import torvenor.bajoca.lib.onClick
import playback.Presenter
import javax.inject.Inject
import app.solvedex.ObriTraNavigator
import app.player.injection.AudioOptionsConfig
import app.player.injection.PodcastAudioOptions

class PodcastAudioListFragment : AudioListFragment<Audio>(),
    PodcastFiltersPresenter.FiltersView,
    AudioListView {

    @Inject
    lateinit var mPresenter: PodcastFiltersPresenter
    @Inject
    override lateinit var service: AudioPodcastService
    @Inject
    override lateinit var cache: PodcastAudioRepository


    /**
     * Null when the fragment was built without the EXTRA_PODCAST argument. In that case onCreate
     * sets no podcast anywhere.
     */
    private val podcastArg by lazy { arguments?.getParcelable<Podcast>("EXTRA_PODCAST") }
    /**
     * Optional. getProviderStrategy falls back to AudioPodcastStrategy when this is absent.
     */
    private val strategyArg by lazy { arguments?.getParcelable<AudioListProviderStrategy>("EXTRA_AUDIO_LIST_PROVIDER_STRATEGY") }
    override val title = null
    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.PodcastAudioList
    override fun trackEvent(id: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {}
    override fun createMapper() = createAudioAdsTransformer()
    override fun showFilters(filters: ArrayList<Filter>) {
        AppUtils.trackAnalyticsEvent(hostActivity, Analytics.AUDIO, R.string.filter)
        // Request code 15 must match the check in onActivityResult, or the chosen filters are
        // dropped.
        startActivityForResult(FilterActivity.createIntent(hostActivity, filters), 15)
    }

    override fun refresh2() {
    }

    override fun openPodcast(id: Long) {
        ObriTraNavigator.startObriTraTracked(
            requireContext(), id,
            CustomFirebaseEventFactory.PodcastAudioList,
            WebViewFragment.Origin.AUDIO_INFO
        )
    }

    override val origin: Origin
        get() = Origin.AUDIOS_PODCAST_FRAGMENT

    /**
     * True only when a podcast argument exists and reports not ads-free. A missing podcast gives
     * false.
     */
    override fun isCacheEnabled(): Boolean =
        podcastArg?.isAdsFree() == false

    override fun createDefaultState(): AudioOptionsConfig = PodcastAudioOptions()

    override val section: Section
        get() = Section.PODCAST
    override fun getProviderStrategy(): AudioListProviderStrategy =
        strategyArg ?: AudioPodcastStrategy()

    override fun setPosition(position: Int) = showDownloadLimitDialog(position)

    private fun setupEmptyViews() {
        recycler?.setErrorLayout(R.layout.no_connection_small_placeholder)
        recycler?.setEmptyLayout(R.layout.placeholder_empty_audios)
        recycler?.run {
            emptyError?.findViewById<Button>(R.id.myAudiosButtonSmall)?.onClick {
                (hostActivity as MainActivity).selectMenuItem(R.id.menu_my_content)
            }
        }

        // Assumes the last child of the recycler's first child sits in a RelativeLayout. Its
        // centering rule is swapped for horizontal-only centering.
        val relativeLayoutParams =
            (recycler?.getChildAt(0)?.getLastChild()?.layoutParams as RelativeLayout.LayoutParams)
        relativeLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT)
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
    }

    fun openFilters() {
        mPresenter.loadFilters(mPresenter.podcast)
    }

    /**
     * The presenter is exposed under a widened generic type so the base list can drive it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getListPlayer(): Presenter<Any> = mPresenter as Presenter<Any>

    fun refreshList(refresh: Boolean) {
        if (refresh) recycler?.reloadData()
        // Rebuilding the menu makes onCreateOptionsMenu check the subscription state again.
        hostActivity?.invalidateOptionsMenu()
    }

    override fun injectDependencies() {
        getFragmentComponent(this).inject(this)
    }

    /**
     * The presenter gets this fragment as its view before the menu and empty layouts are set up.
     * setupEmptyViews needs the recycler, which exists by this point.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mPresenter.load(this)
        setHasOptionsMenu(true)
        setupEmptyViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 15 && resultCode == Activity.RESULT_OK && data != null) {
            // Filters go to the service, which fetches the list, and to the presenter. The reload
            // that follows then uses them.
            data.getParcelableArrayListExtra<Filter>("filters_extra")?.let {
                service.filters = it
                mPresenter.updateFilters(it)
            }
            recycler?.reloadData()
            AppUtils.trackAnalyticsEvent(hostActivity, Analytics.PODCAST, R.string.apply_filter)
        }
    }

    /**
     * Runs before onActivityCreated, so the service, cache and presenter already share the podcast
     * when mPresenter.load is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        podcastArg?.let {
            mPresenter.podcast = it
            service.podcast = it
            cache.podcast = it
            createAudioAdsTransformer().setPodcast(mPresenter.podcast)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Only unsubscribed podcasts get the filter menu entry. This reads mPresenter.podcast,
        // which onCreate sets from the argument.
        if (!mPresenter.podcast.isSubscribed) inflater.inflate(R.menu.menu_filter, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.filter_screen) {
            openFilters()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showFragment(fragment: Fragment) {
    }

    override fun onBackPressed2() {
        startActivity(PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }

    companion object FACTORY {
        /**
         * A null strategy leaves out its argument key, so strategyArg stays null and the default
         * strategy is used.
         */
        fun newInstance(podcast: Podcast, providerStrategy: AudioListProviderStrategy?) : PodcastAudioListFragment {
            val args = Bundle()
            args.putParcelable("EXTRA_PODCAST", podcast)
            providerStrategy?.let { args.putParcelable("EXTRA_AUDIO_LIST_PROVIDER_STRATEGY", it) }
            return PodcastAudioListFragment().apply { arguments = args }
        }
    }
}
