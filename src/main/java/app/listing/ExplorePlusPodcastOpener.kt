/*
 * Podcast opener for the Explore Plus origin. It keeps the default opener's click tracking and
 * changes only the fragment strategy used for non-audiobook podcasts.
 */
package app.listing

import android.content.Context
import app.analytics3.TrackingEventHandler
import app.di.podcast.PodcastFragment
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentAudiobookStrategy
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyFromExplorePlus
import javax.inject.Inject

class ExplorePlusPodcastOpener : PodcastOpenerDefault(Origin.EXPLORE_PODCAST_PLUS_FRAGMENT) {

    @Inject
    override lateinit var trackingEventHandler: TrackingEventHandler

    /**
     * Runs after the superclass init, which has already called inject once. userPreferences comes
     * from that superclass injection.
     */
    init {
        GaltetroApplication.getInstance().getAppComponent().inject(this)
    }

    /**
     * An audiobook without Plus still gets the audiobook strategy. Only the fallback strategy
     * differs from the default opener.
     */
    override fun createFragment(podcast: Podcast): BaseAudioFragment =
            PodcastFragment.create(
                    podcast,
                    strategy = if(podcast.isAudioBook && !userPreferences.isPlusPurchased) PodcastFragmentAudiobookStrategy() else PodcastFragmentStrategyFromExplorePlus()
            )

    /**
     * Only records the click with this opener's origin. The context is not used.
     */
    override fun openPodcast(context: Context, podcast: Podcast) {
        trackingEventHandler.trackClick(podcast, origin)
    }
}
