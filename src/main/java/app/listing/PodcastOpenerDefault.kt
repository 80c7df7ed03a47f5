/*
 * Default PodcastOpener. It builds the podcast fragment with a strategy chosen from the podcast
 * type and the user's Plus purchase, and it records clicks under the Origin given at construction.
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
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

open class PodcastOpenerDefault(val origin: Origin) : PodcastOpener {

    @Inject
    open lateinit var trackingEventHandler: TrackingEventHandler

    @Inject
    open lateinit var userPreferences: UserPreferences

    /**
     * Both lateinit fields are filled here, during construction, so a subclass's overrides can use
     * them once its superclass constructor has run.
     */
    init {
        GaltetroApplication.getInstance().getAppComponent().inject(this)
    }

    /**
     * An audiobook with Plus not purchased gets the audiobook strategy. Every other case,
     * including any non-audiobook podcast, gets the default strategy.
     */
    override fun createFragment(podcast: Podcast): BaseAudioFragment =
        PodcastFragment.create(
            podcast, strategy = if(podcast.isAudioBook && !userPreferences.isPlusPurchased) PodcastFragmentAudiobookStrategy() else PodcastFragmentStrategyDefault()
        )

    /**
     * Only records the click with the constructor's origin. The context is not used here.
     */
    override fun openPodcast(context: Context, podcast: Podcast) {
        trackingEventHandler.trackClick(podcast, origin)
    }
}
