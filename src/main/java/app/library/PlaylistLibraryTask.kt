/*
 * Builds a follow event for one playlist, sends it under the event's own name, and resets the
 * shared event builder once the result succeeds. withPlaylist must be called before run, otherwise
 * the lateinit playlist throws UninitializedPropertyAccessException.
 */
package app.library

import app.analytics4.FollowContentEvent
import app.analytics4.StartSearchEventTracker
import app.presenter2.ScopedUseCase
import app.service2.ApiService
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.core.user.UserPreferences
import either.Either
import either.onSuccess
import either.recover

class PlaylistLibraryTask(
        private val service: ApiService,
        private val cache: FollowContentEvent,
        private val userPreferences: UserPreferences,
        private val startSearchEventCache: StartSearchEventTracker
) : ScopedUseCase<Unit>() {

    private lateinit var playlist: AudioPlaylist
    private var screen: String? = null

    override suspend fun run(): Either<Failure, Unit> {
            screen?.let { cache.setScreen(it) }
            return cache.buildEvent().apply {
                    setListId(playlist.id)
                    // The playlist id fills both the list id and the generic media id.
                    setMediaId(playlist.id)
                    setListTitle(playlist.title)
                    setMediaType(MediaType.LIST)
                    // The search start time is attached only inside the search window; otherwise
                    // the search id is explicitly set to null.
                    setSearchId(if (isWithinSearchWindow()) startSearchEventCache.getSearchStartTime() else null)
                }.let { service.sendEvent(it.eventName, it) }
                .recover(Unit)
                .onSuccess { cache.reset() }
    }

    /**
     * A timestamp of 0 means no search id was generated and gives false. Otherwise the user must
     * have come from search navigation and fewer than 900_000 ms (15 minutes) must have passed: 10
     * minutes gives true, 20 minutes gives false.
     */
    private fun isWithinSearchWindow(): Boolean =
            userPreferences.lastSearchIdGeneratedTimestamp.let {
                if (it == 0L) false
                else userPreferences.fromSearchNavigation && (System.currentTimeMillis() - it < 900_000)
            }

    fun withPlaylist(playlist: AudioPlaylist): PlaylistLibraryTask {
        this.playlist = playlist
        return this
    }

}
