/*
 * Shows a paginated list of Plus audios whose filters are pushed in from outside through
 * onFiltersChanged. Each new filter list is compared with the last applied one by hash code. When
 * it differs, the selected order, duration, date and subcategory items are copied into a new
 * FilterParams, the service receives those params and the recycler reloads. Caching is disabled
 * and no event factory is provided. As in the other explore list, the options menu is emptied and
 * onBackPressed2 opens the Plus screen.
 */
package explore

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import androidx.fragment.app.Fragment
import app.cache.AudioCacheSource
import app.listing.AudioListView
import app.player.injection.NullEventAudioOptions
import com.galtetro.app.data.explore.api.ExploreAudiosPlusService
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.ExplorePlusAudiosFragmentFromEpisodesStrategy
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.model.StaticCategoriesEnum
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import app.explore.ExploreFragment
import app.surprise2.ExploreAudiosPlusPresenter
import app.solvedex.ObriTraNavigator
import app.filter.FilterFactory
import app.ext.showDownloadLimitDialog
import playback.Presenter
import app.home3.AudioListFragment
import java.util.ArrayList
import javax.inject.Inject

class ExplorePlusAudiosFragment() : AudioListFragment<Audio>(), ExploreFragment.FilterReceiver, AudioListView {

    @Inject
    override lateinit var service: ExploreAudiosPlusService

    @Inject
    override lateinit var cache: AudioCacheSource

    @Inject
    lateinit var mPresenter: ExploreAudiosPlusPresenter

    @Inject
    lateinit var appContext: Context

    override var title: String? = null
    override val paginated = true
    override val eventFactory: CustomFirebaseEventFactory?
        get() = null
    /**
     * Caching is turned off for this list, unlike ExploreAudiosFragment, which gives its cache a
     * category and an origin.
     */
    override fun isCacheEnabled() = false

    /**
     * Stays null until the first onFiltersChanged call, so the first call always applies its
     * filters.
     */
    private var currentFilters: ArrayList<Filter>? = null

    override fun getProviderStrategy(): AudioListProviderStrategy {
        return ExplorePlusAudiosFragmentFromEpisodesStrategy()
    }

    override fun onFiltersChanged(filters: ArrayList<Filter>) {

        currentFilters?.let {

            // Lists with equal hash codes count as unchanged and return early. An ArrayList's hash
            // code is built from each element's hashCode in order, so the same filters in a
            // different order normally count as a change.
            if (filters.hashCode() == it.hashCode()) {

                return
            }
        }

        // A new FilterParams is built on every applied change, so no value from the previous call
        // carries over.
        val filterParams = ExploreAudiosPlusService.FilterParams()


        filterParams.apply {

            order = FilterFactory.getSelectedItemId(FilterType.ORDER_FILTER, filters)
            duration = FilterFactory.getSelectedItemId(FilterType.DURATION_FILTER, filters)
            date = FilterFactory.getSelectedItemId(FilterType.DATE_FILTER, filters)
            // The category is set only when a subcategory is selected, its id maps to a
            // subcategory, and that subcategory yields a category for appContext. Otherwise the
            // category in these params is left unset.
            FilterFactory.getSelectedItemId(FilterType.SUBCATEGORY_FILTER, filters)?.toLong()?.let {

                StaticCategoriesEnum.getSubcategory(it)?.run {

                    getCategory(appContext)?.let { category -> filterParams.category = category }
                }
            }
        }

        // The list is recorded before the service is updated, so a repeat of the same filters is
        // skipped by the hash check above.
        currentFilters = filters

        // If distinct
        service.setParams(filterParams)
        // The reload makes the list fetch again using the params just set on the service.
        recycler?.reloadData()
    }


    fun getListTitle(): String? = title

    override fun trackEvent(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {}

    override fun refresh2() {}

    override fun createMapper(): com.vicpin.cleanrecycler.view.interfaces.Mapper<AudioView, Audio> = createAudioAdsTransformer()

    override val origin get() = Origin.EXPLORE_AUDIOS_FRAGMENT

    override fun openPodcast(podcastId: Long) {
        ObriTraNavigator.startObriTraTracked(
            requireContext(),
            podcastId,
            CustomFirebaseEventFactory.PodcastAudioList,
            WebViewFragment.Origin.AUDIO_INFO
        )
    }

    /**
     * The default state uses NullEventAudioOptions, while ExploreAudiosFragment uses
     * ExploreAudioOptions.
     */
    override fun createDefaultState() = NullEventAudioOptions()

    override fun getRetryObservable(): Presenter<Any> = mPresenter as Presenter<Any>

    override fun injectDependencies() {
        getFragmentComponent().inject(this)
    }

    override val section get() = Section.EXPLORE_AUDIOS_PLUS

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(true)
    }



    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Clearing after super empties the menu, so this fragment shows no options items.
        menu.clear()
    }

    override fun showFragment(fragment: Fragment) {
    }

    override fun onBackPressed2() {
        // Instead of going back, this opens the Plus screen with the explore-episode strategy.
        startActivity(PlusActivity.createIntent(requireContext(),
            PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }

    companion object Factory {

        /**
         * No arguments are set. Filters arrive later through onFiltersChanged, and until then the
         * service has no params from this fragment.
         */
        fun newInstance(): ExplorePlusAudiosFragment {
            return ExplorePlusAudiosFragment()
        }
    }

}
