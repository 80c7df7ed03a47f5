/*
 * Shows the audios of one category on top of AudioListFragment, which loads and renders the list.
 * The newInstance factory stores the category id and name in the fragment arguments, and lazy
 * properties read them back. onCreate injects the service and cache, then scopes both to the
 * category id. The base class calls setupList from onActivityCreated, so every load uses that id.
 * onResume logs a screen view, onDestroy posts a gallery reset on EventBus, and several list
 * callbacks are left empty.
 */
package app.home3

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.data.audio.AudioSearchCache
import app.solvedex.ObriTraNavigator
import com.galtetro.app.data.home.api.AudioCategoryService
import com.galtetro.app.interfaces.AudioCategoryStrategy
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.FeaturedGalleryReset
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.activityComponent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import app.ext.showDownloadLimitDialog
import app.listing.AudioListView
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Displays audios for a specific [com.galtetro.app.model.Category]. Configuration of this Fragment can be accessed from
 * [newInstance] and the kwy extras [EXTRA_CATEGORY_ID] and [EXTRA_CATEGORY_NAME].
 *
 */
class AudioCategoryFragment : AudioListFragment<Audio>(), AudioListView {

    companion object FACTORY {

        private const val EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID"
        private const val EXTRA_CATEGORY_NAME = "EXTRA_CATEGORY_NAME"

        /**
         * Both values go into the arguments Bundle, and categoryId and categoryName read them from
         * there on first access.
         */
        fun newInstance(categoryId: Int, categoryName: String): AudioCategoryFragment {
            val args = Bundle().apply {
                putInt(EXTRA_CATEGORY_ID, categoryId)
                putString(EXTRA_CATEGORY_NAME, categoryName)
            }
            return AudioCategoryFragment().apply { arguments = args }
        }
    }

    /**
     * Without arguments or the key, getInt or the elvis gives 0, which then reaches the service
     * and cache in onCreate.
     */
    val categoryId: Int by lazy { arguments?.getInt(EXTRA_CATEGORY_ID) ?: 0 }
    private val categoryName: String by lazy { arguments?.getString(EXTRA_CATEGORY_NAME) ?: "" }
    @Inject override lateinit var service: AudioCategoryService
    @Inject override lateinit var cache: AudioSearchCache


    override fun getProviderStrategy(): AudioListProviderStrategy = AudioCategoryStrategy()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen first, because the next lines read the lateinit service and
        // cache and would throw if they were unset.
        activityComponent(this).inject(this)
        // This runs in onCreate, before the base setupList passes service and cache to load, so
        // the first request is already scoped to the category.
        service.categoryId = categoryId
        cache.categoryId = categoryId
        cache.origin = origin
    }

    override val origin: Origin
        get() = Origin.AUDIO_CATEGORY_FRAGMENT

    override val section get() = Section.AUDIO_CATEGORY_SECTION

    /**
     * This returns the base's lazy transformer. Its first access reads eventFactory, which is null
     * here, and isCacheEnabled, which is true.
     */
    override fun createMapper(): com.vicpin.cleanrecycler.view.interfaces.Mapper<AudioView, Audio> = createAudioAdsTransformer()

    override fun onDestroy() {
        // The reset is posted before super.onDestroy, where the base destroys and clears its
        // presenter.
        de.greenrobot.event.EventBus.getDefault().post(FeaturedGalleryReset())
        super.onDestroy()
    }

    override fun refresh2() {
        //stub
    }

    override fun trackEvent(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {
        //stub
    }

    override fun openPodcast(podcastId: Long) {
        ObriTraNavigator.startObriTraTracked(
            requireContext(),
            podcastId,
            CustomFirebaseEventFactory.PodcastAudioList,
            WebViewFragment.Origin.AUDIO_INFO
        )
    }

    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    override val title: String get() = categoryName

    override fun showFragment(fragment: Fragment) {
        // No-op
    }

    override fun onBackPressed2() {
        // The back-press hook is handled by opening PlusActivity with the explore-episode Plus
        // strategy.
        startActivity(
                PlusActivity.createIntent(
                        requireContext(),
                        PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()
                )
        )
    }


    override fun onResume() {
        super.onResume()
        // Screen tracking runs on the IO dispatcher inside lifecycleScope, so the coroutine is
        // cancelled when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            getDataManager().trackScreen("AudioCategoryFragment")
        }
    }
}
