/*
 * Records an optional DownloadSource in AmplitudeDownloadEvents with the current time; a null
 * source skips the update, but execute still succeeds.
 */
package app.amplitude.events

import app.analytics4.AmplitudeDownloadEvents
import app.presenter2.SuspendUseCase
import com.galtetro.app.amplitude.data.model.DownloadSource
import com.galtetro.app.core.exception.Failure
import either.Either

class DownloadSourceUseCase() : SuspendUseCase<Unit> {

    private var source: DownloadSource? = null

    override suspend fun execute(): Either<Failure, Unit> {
        source?.let { AmplitudeDownloadEvents.updateSource(it, System.currentTimeMillis()) }
        return Either.Success(Unit)
    }

    /**
     * Returns this for chaining, and the source stays set for later execute calls.
     */
    fun withSource(source: DownloadSource?): DownloadSourceUseCase {
        this.source = source
        return this
    }
}
