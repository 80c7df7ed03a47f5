/*
 * Creates or refreshes the pending download event cached for an audio when its download starts. A
 * new entry gets identical initial and current origin and search id. An existing entry keeps its
 * initial values and has only the current ones overwritten, which lets SendDownloadEventUseCase
 * notice a changed origin or search. withAudio must run before execute.
 */
package app.amplitude.events

import app.analytics4.AmplitudeDownloadEvents
import app.analytics4.StartSearchEventTracker
import app.presenter2.SuspendUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import com.galtetro.app.model.PendingAmplitudeDownloadEvent
import com.galtetro.core.user.UserPreferences
import either.Either

class StartDownloadEventUseCase(
    private val cache: AmplitudeDownloadEvents,
    private val userPreferences: UserPreferences,
    private val startSearchEventCache: StartSearchEventTracker
) : SuspendUseCase<Unit> {

    private lateinit var audio: Audio

    /**
     * Valid only when a timestamp exists, the user came from search navigation, and the search is
     * recent. For example, a search 10 minutes ago counts, while one 20 minutes ago does not.
     */
    private fun isSearchCacheValid(): Boolean {
        val searchTimeStampCache = userPreferences.lastSearchIdGeneratedTimestamp
        if (searchTimeStampCache == 0L) return false
        val searchStartedFromCache = userPreferences.isFromSearchNavigation
        val isFromSearch = searchStartedFromCache
        // A search stays valid for 15 minutes
        val isSearchEventCacheValid =
            System.currentTimeMillis() - searchTimeStampCache < 900000L
        return isFromSearch && isSearchEventCacheValid
    }

    override suspend fun execute(): Either<Failure, Unit> {
        val searchIdCache =
            if (isSearchCacheValid()) startSearchEventCache.getSearchStartTime() else null

        val lastStarted = AmplitudeDownloadEvents.getLastSearchTime()
        // With no last search time the value is 0; elapsed time is stored only when a new entry is
        // created.
        val elapsedTime = lastStarted?.let { System.currentTimeMillis() - it } ?: 0L

        val event = if (!cache.isCached(audio.id.toInt())) {
            PendingAmplitudeDownloadEvent(
                audioId = audio.id,
                elapsedTime = elapsedTime,
                initialStartedFrom = AmplitudeDownloadEvents.getSearchStartTime().toString(),
                initialSearchId = searchIdCache,
                currentStartedFrom = AmplitudeDownloadEvents.getSearchStartTime().toString(),
                currentSearchId = searchIdCache
            )
        } else {
            // If the id is cached but getEvent returns null, event stays null and nothing is
            // saved.
            cache.getEvent(audio.id.toInt())?.apply {
                this.currentSearchId = searchIdCache
                this.currentStartedFrom = AmplitudeDownloadEvents.getSearchStartTime().toString()
            }
        }
        event?.let { cache.save(it) }

        return Either.Success(Unit)
    }

    fun withAudio(audio: Audio): StartDownloadEventUseCase {
        this.audio = audio
        return this
    }
}
