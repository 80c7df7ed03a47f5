/*
 * Builds and sends a follow event for one podcast and resets the shared event builder after a
 * successful result. The event is named auto_follow_content or follow_content according to the
 * autoFollow flag. The with* methods store state on the instance and return it for chaining.
 * withPodcast is required before execute, while screen and autoFollow keep their last values
 * across later executions.
 */
package app.library

import app.analytics4.FollowContentEvent
import app.analytics4.StartSearchEventTracker
import app.presenter2.SuspendUseCase
import app.service2.ApiService
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Podcast
import com.galtetro.core.user.UserPreferences
import either.Either
import either.onSuccess
import either.recover

class PodcastFollowTask(
        private val service: ApiService,
        private val cache: FollowContentEvent,
        private val userPreferences: UserPreferences,
        private val startSearchEventCache: StartSearchEventTracker
) : SuspendUseCase<Either<Failure, Unit>> {

    private lateinit var podcast: Podcast
    private var screen: String? = null
    private var autoFollow: Boolean = false

    override suspend fun execute(): Either<Failure, Unit> {
            screen?.let { cache.setScreen(it) }
            return cache.buildEvent().apply {
                    setPodcastId(podcast.id)
                    setMediaId(podcast.id)
                    setPodcastTitle(podcast.name)
                    setMediaType(MediaType.PODCAST)
                    // Besides the ids and title, the event carries the podcast's isFans flag.
                    setPodcastIsFans(podcast.isFans)
                    // The search id is the search start time only inside the window computed by
                    // isWithinSearchWindow, else null.
                    setSearchId(if (isWithinSearchWindow()) startSearchEventCache.getSearchStartTime() else null)
                }.let { service.sendEvent(if(autoFollow) "auto_follow_content" else "follow_content", it) }
                .recover(Unit)
                .onSuccess {
                    cache.reset()
                }
    }

    /**
     * A timestamp of 0 short-circuits to false. Otherwise both the search-navigation flag and an
     * age under 900_000 ms (15 minutes) are required.
     */
    private fun isWithinSearchWindow(): Boolean =
        userPreferences.lastSearchIdGeneratedTimestamp.let {
            if (it == 0L) false
            else userPreferences.fromSearchNavigation && (System.currentTimeMillis() - it < 900_000)
        }

    fun withPodcast(podcast: Podcast): PodcastFollowTask {
        this.podcast = podcast
        return this
    }

    fun withAutoFollow(autoFollow: Boolean): PodcastFollowTask {
        this.autoFollow = autoFollow
        return this
    }

    fun withScreen(screen: String): PodcastFollowTask {
        this.screen = screen
        return this
    }

}
