package app.zenbevik.domain

import com.galtetro.app.core.exception.Failure
import app.zenbevik.repository.ZenbevikRepository
import either.Either
import either.flatMapSuspend
import either.map

class DeleteZenbevikUseCase(val cloud: ZenbevikRepository, val disk: ZenbevikRepository) {

    /**
     * Order is local lookup, cloud delete, then local delete; a cloud failure leaves the local
     * zenbevik in place.
     */
    suspend operator fun invoke(zenbevikId: Long): Either<Failure, Unit> =
            disk.findById(zenbevikId)
                    .flatMapSuspend { cloud.deleteZenbevik(it) }
                    .flatMapSuspend { disk.deleteZenbevik(it) }
                    .map { }

}
