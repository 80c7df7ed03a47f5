/*
 * Records a play source and an originating screen into the play event cache; both are given
 * through the chained setters before execute.
 */
package app.di.factory

import app.analytics4.PlayAudioEvent as PlayAudioEventCache
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.core.exception.Failure
import either.Either
import app.presenter2.SuspendUseCase

/**
 * Saves in cache play source and screen from.
 */
class PlaySourceUpdate(private val cache: PlayAudioEventCache) : SuspendUseCase<Unit> {
    private var source: PlaySource? = null
    private var screenFrom: String? = null

    override suspend fun execute(): Either<Failure, Unit> {
        // Only values that were set are written, so a null leaves the cache's current value;
        // execute always succeeds.
        if (screenFrom != null) cache.setScreen(screenFrom!!)
        if (source != null) cache.setSource(source!!)

        return Either.Success(Unit)
    }

    fun setSource(source: PlaySource) = this.also { it.source = source }
    fun setScreenFrom(screenFrom: String) = this.also { it.screenFrom = screenFrom }
}
