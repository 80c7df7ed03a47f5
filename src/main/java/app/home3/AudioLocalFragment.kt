/*
 * Shows a fixed list of audios handed in through the fragment arguments, with a category name as
 * its title. The factory packs the list and the name into a Bundle. After injection in onCreate,
 * the list is copied into the injected local data source. There is no remote service, and several
 * list callbacks are left empty. Selecting a position opens the download-limit dialog, and the
 * second back handler opens the premium Plus screen.
 */
package app.home3

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.data.audio.LocalAudioDataSource
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.listing.AudioListView
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.AudioLocalStrategy
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioListMode
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import kotlinx.coroutines.launch
import transformer.ListTransformer
import javax.inject.Inject

class AudioLocalFragment : AudioListFragment<Audio>(),
    AudioListView {

    @Inject override lateinit var cache : LocalAudioDataSource

    override val service = null

    /**
     * Read lazily from the arguments on first use. When there are no arguments or no list under
     * this key, it falls back to an empty list, so the cache then gets no ids.
     */
    private val audios by lazy {
        arguments?.getParcelableArrayList<Audio>("EXTRA_AUDIOS") ?: arrayListOf()
    }

    /**
     * Falls back to an empty string, which then becomes the title.
     */
    private val categoryName by lazy {
        arguments?.getString("EXTRA_CATEGORY_NAME") ?: ""
    }

    companion object Factory {

        /**
         * The list is copied into an ArrayList because putParcelableArrayList only accepts one.
         * The two keys must match the ones read by audios and categoryName.
         */
        fun newInstance(audios: List<Audio>, categoryName: String): AudioLocalFragment {
            val bundle = Bundle()
            bundle.putParcelableArrayList("EXTRA_AUDIOS", ArrayList(audios))
            bundle.putString("EXTRA_CATEGORY_NAME", categoryName)
            return AudioLocalFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getProviderStrategy(): AudioListProviderStrategy {
        return AudioLocalStrategy()
    }

    override val title: String? get() {
        return categoryName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getFragmentComponent(this).inject(this)
        // This must come after inject(), because cache is lateinit and reading it before injection
        // throws.
        cache.audioIds = this.audios.toList()
    }

    override fun createMapper(): ListTransformer<AudioView, Audio> {
        return createAudioAdsTransformer()
    }

    override fun openPodcast(id: Long) {
        ObriTraNavigator.startObriTraTracked(
            requireContext(),
            id,
            CustomFirebaseEventFactory.PodcastAudioList,
            WebViewFragment.Origin.AUDIO_INFO)
    }

    override fun trackEvent(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {}

    override val origin get() = Origin.AUDIO_LOCAL_FRAGMENT

    /**
     * Takes the default mode from the AudioListView interface instead of from the superclass.
     */
    override val mode: AudioListMode
        get() = super<AudioListView>.mode

    override val section: Section
        get() = Section.AUDIO_LOCAL_SECTION

    override fun onResume() {
        super.onResume()

        // Screen tracking runs on the IO dispatcher, off the main thread. It is bound to
        // lifecycleScope, so it is cancelled once the fragment's lifecycle is destroyed.
        lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO){
            getDataManager().trackScreen("AudioLocalFragment")
        }
    }

    override fun showFragment(fragment: Fragment) {}

    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    override fun refresh2() {}

    override fun onBackPressed2() {
        startActivity(
            PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy())
        )
    }
}
