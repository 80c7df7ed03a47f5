package persistence

import com.galtetro.app.model.Audio
import logging.Logger

/**
 * Saves an audio from the download callbacks, which run while other writes (the download row,
 * the queue) may hold the database: a save that fails is tried again, up to three times, and the
 * last failure is only logged, as the callbacks' other saves do.
 */
object AudioPersister {

    private const val ATTEMPTS = 3

    @JvmStatic
    fun saveWithRetry(audio: Audio) {
        for (attempt in 1..ATTEMPTS) {
            try {
                audio.save()
                return
            } catch (e: Exception) {
                if (attempt == ATTEMPTS) Logger.e(e, "AudioPersister could not save audio ${audio.id}")
            }
        }
    }
}
