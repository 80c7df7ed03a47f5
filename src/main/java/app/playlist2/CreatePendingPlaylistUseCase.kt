/*
 * Builds a new pending playlist and wraps the result in Either. Any exception thrown while
 * creating it becomes a Failure.Exception, so it does not propagate to the caller.
 */
package app.playlist2

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.AudioPlaylist
import app.presenter2.ScopedUseCase
import either.Either

class CreatePendingPlaylistUseCase : ScopedUseCase<AudioPlaylist>() {
    override suspend fun run(): Either<Failure, AudioPlaylist> {
        return try {
            val playlist = AudioPlaylist.createPendingAudios(null)
            Either.Success(playlist)
        } catch (exception: Exception) {
            Either.Error(Failure.Exception(exception))
        }
    }
}
