/*
 * Shows a paged list of audios picked for a topic and a number of minutes, both passed through
 * newInstance. After the view is created the presenter gets loadTopic with those values and
 * answers through showSurpriseAudios. That method builds the adapter and its row listener,
 * attaches tracking to the recycler, and then starts paged loading through
 * SurpriseMeAudioTransformer. The tracking handler attached there is released in onDestroyView.
 */
package explore

import android.os.Bundle
import android.view.View
import adapter.GenericAdapter
import androidx.fragment.app.Fragment
import app.analytics3.TrackingEventHandler
import app.cache.SurpriseMeCacheSource
import torvenor.bajoca.lib.ifNotNull
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.home3.BaseListFragment
import app.listing.AudioListView
import app.surprise.SurpriseMeAudioTransformer
import app.surprise2.SurpriseAudiosFragmentPresenter
import com.galtetro.app.R
import com.galtetro.app.data.explore.api.SurpriseAudiosService
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.SurpriseAudiosFragmentStrategy
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.model.SurpriseMeAudio
import com.galtetro.app.model.Topic
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.home.fragment.Decoration
import playback.BasePlayer as Presenter
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import javax.inject.Inject
import ui.viewholder.AudioViewHolder

class SurpriseMeFragment : BaseListFragment<AudioView, SurpriseMeAudio>(), SurpriseAudiosFragmentPresenter.SurpriseAudiosView {

    companion object Factory {
        /**
         * The keys must match the ones read by topic and minutes below.
         */
        fun newInstance(minutes: Int, topic: Topic): SurpriseMeFragment {
            val args = Bundle()
            args.putParcelable("EXTRA_TOPIC", topic)
            args.putInt("EXTRA_MINUTES", minutes)
            val fragment = SurpriseMeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @field:Inject
    lateinit var mPresenter: SurpriseAudiosFragmentPresenter

    @field:Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    override val layoutResId: Int = R.layout.fragment_list_audios

    override val decoration = Decoration.SPACING

    /**
     * Unchecked generic cast; it throws only if the injected presenter is not a BasePlayer.
     */
    override fun getPresenter(): Presenter<Any> =
        mPresenter as Presenter<Any>

    override val title: String
        get() = getString(R.string.menu_supriseme)

    private val topic: Topic? by lazy { arguments?.getParcelable<Topic>("EXTRA_TOPIC") }
    /**
     * Falls back to 0 without arguments, and getInt also gives 0 when the key is absent, so this
     * is never null.
     */
    private val minutes: Int by lazy { arguments?.getInt("EXTRA_MINUTES") ?: 0 }

    override fun injectDependencies() {
        getFragmentComponent().inject(this)
    }

    /**
     * The cast throws if the fragment is not hosted by MainActivity.
     */
    override fun onRefresh() {
        (activity as MainActivity).updateStatusBar(true)
    }

    override fun showSurpriseAudios(service: SurpriseAudiosService, cache: SurpriseMeCacheSource) {
        val adapter = GenericAdapter(AudioViewHolder::class, R.layout.adapter_audio_surprise)
        // Row actions go through this listener; refresh2, trackEvent and showFragment do nothing
        // here.
        adapter.setCustomListener(object : AudioListView {
            override fun refresh2() {

            }

            override val section: Section get() = Section.SURPRISE_AUDIOS_SECTION

            override fun trackEvent(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {

            }

            override fun showFragment(fragment: Fragment) {

            }

            override fun getProviderStrategy(): AudioListProviderStrategy = SurpriseAudiosFragmentStrategy()

            override fun onBackPressed2() {
                startActivity(com.galtetro.app.premium.presentation.view.activity.PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
            }

            override fun openPodcast(podcastId: Long) {
                ObriTraNavigator.startObriTraTracked(requireContext(),
                         podcastId,
                         CustomFirebaseEventFactory.PodcastAudioList,
                         WebViewFragment.Origin.AUDIO_INFO)
            }

            override fun setPosition(position: Int) {
                // The qualified this is needed because plain this would refer to the anonymous
                // listener object, not the fragment.
                this@SurpriseMeFragment.showDownloadLimitDialog(position)
            }
        })
        recycler?.recyclerView?.let {
            // Maps a visible position to its audio, giving null when the position is outside the
            // current data.
            trackingEventHandler.setTrackerToRecyclerView(it, { adapter.data.getOrNull(it)?.audio }, Origin.SURPRISE_AUDIOS_FRAGMENT)
        }
        // Registered before loadPaged so that a cache load started by that call can reach the
        // tracking handler.
        recycler?.addEventListener {
            if (it == CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE) {
                trackingEventHandler.onCacheLoaded()
            }
        }
        recycler?.loadPaged(adapter, service, cache, SurpriseMeAudioTransformer())
    }



    override fun onDestroyView() {
        // Released before the base class destroys the view the tracker was attached to.
        trackingEventHandler.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Since minutes can never be null, only a missing topic stops loadTopic from being called.
        ifNotNull(topic, minutes) { topic, duration ->
            mPresenter.loadTopic(duration, topic)
        }
    }
}
