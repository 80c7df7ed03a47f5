/*
 * Reads and writes Audio rows through ActiveAndroid, wrapping each operation in Either.of.
 * AudioLocalSourceImpl does the database work, and UnsupportedAudioLocalSource fills the same
 * contract by throwing.
 */
package app.audio.repository2

import android.content.Context
import com.activeandroid.query.Select
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import either.Either
import storage.AudioStorage

interface AudioLocalSource {

    fun save(audio: Audio)

    fun getAudio(audioId: Long): Either<Failure, Audio?>

    class AudioLocalSourceImpl(private val context: Context, private val cache: AudioStorage) :
        AudioLocalSource {
        override fun save(audio: Audio) {
            Either.of {
                audio.save()
            }
        }

        override fun getAudio(audioId: Long): Either<Failure, Audio?> =
            Either.of {
                // The query matches the row whose _id column equals audioId. executeSingle yields
                // at most one Audio, and null when no row matches.
                Select().from(Audio::class.java)
                    .where("_id=?", audioId)
                    .executeSingle<Audio>()
            }
    }

    class UnsupportedAudioLocalSource : AudioLocalSource {
        /**
         * Both members throw Failure.RepositoryMethodNotFound directly rather than returning it
         * inside an Either.
         */
        override fun save(audio: Audio): Nothing {
            throw Failure.RepositoryMethodNotFound
        }

        override fun getAudio(audioId: Long): Either<Failure, Audio?> {
            throw Failure.RepositoryMethodNotFound
        }
    }
}
