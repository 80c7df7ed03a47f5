/*
 * Saves a new zenbevik built from a presentation value. It saves to the cloud repository first,
 * and only after that succeeds does it save to the disk repository.
 */
package app.zenbevik.domain

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import app.zenbevik.repository.ZenbevikRepository
import either.Either
import either.suspendOnSuccess

class CreateZenbevikUseCase(private val cloud: ZenbevikRepository, val disk: ZenbevikRepository) {

    suspend operator fun invoke(zenbevik: ZenbevikVo): Either<Failure, ZenbevikModel> {
        // Progress of zero or below is stored as 1. For example, progressInSeconds 0 or -5 becomes
        // 1, while 42 stays 42.
        val model = ZenbevikModel(zenbevik.audioId, if (zenbevik.progressInSeconds > 0) zenbevik.progressInSeconds else 1, zenbevik.description)
        return cloud
                .saveZenbevik(model)
                .suspendOnSuccess {
                    // The disk saves the model returned by the cloud save, not the local one.
                    disk.saveZenbevik(it)
                }
    }
}
