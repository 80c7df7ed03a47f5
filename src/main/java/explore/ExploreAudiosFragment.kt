/*
 * Shows a paginated list of audios for one category, with user-chosen filters. onCreate passes the
 * category from the arguments to the presenter, the service and the cache; if there is no category
 * or it has no id, the host MainActivity pops all fragments. For filtering, showFilters opens
 * FilterActivity with request code 15. onActivityResult then reads the "filters_extra" list back,
 * gives it to both the service and the presenter, and reloads the recycler. refresh asks the
 * presenter to load filters again, and the options menu is emptied after the superclass fills it.
 */
package explore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import androidx.fragment.app.Fragment
import app.listing.AudioListView
import app.player.injection.ExploreAudioOptions
import com.galtetro.app.R
import com.galtetro.app.data.explore.api.ExploreAudiosService
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.ExploreAudiosFragmentStrategy
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.filter.activity.FilterActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import app.explore.Refreshable
import app.surprise2.ExploreAudiosPresenter
import app.solvedex.ObriTraNavigator
import app.ext.showDownloadLimitDialog
import app.data.audio.AudioSearchCache
import playback.Presenter
import app.home3.AudioListFragment
import java.util.ArrayList
import javax.inject.Inject

class ExploreAudiosFragment : AudioListFragment<Audio>(), ExploreAudiosPresenter.ExploreAudiosView, Refreshable,
    AudioListView {

    @Inject
    override lateinit var service: ExploreAudiosService

    @Inject
    override lateinit var cache: AudioSearchCache

    @Inject
    lateinit var mPresenter: ExploreAudiosPresenter

    override var title: String? = null
    override val paginated = true

    /**
     * Read from the arguments once, on first access. It is null when the fragment was not built
     * through newInstance, or when the CATEGORY key is missing.
     */
    private val category: Category? by lazy { arguments?.getParcelable<Category>(CATEGORY) as? Category }
    override fun getProviderStrategy(): AudioListProviderStrategy {
        return ExploreAudiosFragmentStrategy()
    }

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.Explore
    fun getListTitle(): String? = title

    override fun trackEvent(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {}
    override fun refresh2() {}
    override fun createMapper(): com.vicpin.cleanrecycler.view.interfaces.Mapper<AudioView, Audio> = createAudioAdsTransformer()

    override fun showFilters(filters: ArrayList<Filter>) {
        AppUtils.trackAnalyticsEvent(getHostActivity(), Analytics.EXPLORE, R.string.filter)

        // 15 is the request code of the filter screen
        startActivityForResult(
            FilterActivity.createIntent(getHostActivity(), filters),
            15
        )
    }

    override val origin get() = Origin.EXPLORE_AUDIOS_FRAGMENT

    override fun refresh() {
        // Refreshing reloads the filter list through the presenter rather than reloading the
        // recycler directly.
        mPresenter.loadFilters()
    }

    override fun createDefaultState() = ExploreAudioOptions()

    override fun getRetryObservable(): Presenter<Any> = mPresenter as Presenter<Any>

    override fun injectDependencies() {
        getFragmentComponent().inject(this)
    }

    override val section get() = Section.EXPLORE_AUDIOS

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three conditions must hold. A cancelled filter screen, another request code or a
        // missing Intent leave the list, service and presenter untouched.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK && data != null) {
            val filters = data.getParcelableArrayListExtra<Filter>("filters_extra")
            // If the result has no filter extra, the previous filters stay in place, but the list
            // is still reloaded and the apply event is still tracked.
            if (filters != null) {
                service.filters = filters

                mPresenter.setFilters(filters)
            }

            recycler?.reloadData()

            AppUtils.trackAnalyticsEvent(
                getHostActivity(),
                Analytics.EXPLORE,
                R.string.apply_filter
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter receives the category even when it is null, before the check below.
        mPresenter.setCategory(category)

        // popAllFragments only runs when the host is a MainActivity. onCreate keeps going after
        // it, so a category whose id is null is still handed to the service, and the cache gets
        // categoryId 0.
        if (category == null || category?.id == null) {
            (getHostActivity() as? MainActivity)?.popAllFragments()
        }

        category?.let {
            service.category = it
            // A null id falls back to 0, and a present id is converted with toInt. For example, an
            // id of 42 sets categoryId to 42.
            cache.categoryId = it.id?.toInt() ?: 0
        }

        // This runs whether or not a category exists, so the cache always carries
        // EXPLORE_AUDIOS_FRAGMENT as its origin.
        cache.origin = origin
    }

    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Clearing after super removes every item already added to the menu. Together with
        // setHasOptionsMenu(true), this leaves the fragment with no options items.
        menu.clear()
    }

    override fun openPodcast(podcastId: Long) {
        ObriTraNavigator.startObriTraTracked(
            requireContext(),
            podcastId,
            CustomFirebaseEventFactory.PodcastAudioList,
            WebViewFragment.Origin.AUDIO_INFO
        )
    }

    override fun showFragment(fragment: Fragment) {
    }

    override fun onBackPressed2() {
        // Instead of going back, this opens the Plus screen with the explore-episode strategy.
        startActivity(PlusActivity.createIntent(requireContext(),
            PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }


    companion object Factory {

        const val CATEGORY = "CATEGORY"

        /**
         * Stores the category under CATEGORY, which is what the lazy category property reads. A
         * fragment created without it is popped in onCreate.
         */
        fun newInstance(category: Category): ExploreAudiosFragment {
            val fragment = ExploreAudiosFragment()

            val bundle = Bundle()
            bundle.putParcelable(CATEGORY, category)
            fragment.arguments = bundle

            return fragment
        }
    }

}
