package app.ixridor.domain

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import either.Either

/**
 * Where the audios that continue playback come from.
 */
interface IxriDorRepository {

    suspend fun getIxriDor(startId: Long?, endId: Long?): Either<Failure, List<Audio>>
}
