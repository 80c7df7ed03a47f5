package app.zenbevik.domain

import app.zenbevik.repository.ZenbevikRepository
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import either.Either
import either.flatMapSuspend
import either.suspendOnSuccess

class UpdateZenbevikUseCase(
    val cloud: ZenbevikRepository,
    val disk: ZenbevikRepository
) {
    suspend fun updateZenbevik(vo: ZenbevikVo): Either<Failure, ZenbevikModel> {
        return disk.findById(vo.id).flatMapSuspend {
            it.description = vo.description
            // A progress of zero or below is stored as 1, so 0 becomes 1.
            it.position = if (vo.progressInSeconds > 0) vo.progressInSeconds else 1
            // The disk save runs only after the cloud update succeeds. A cloud failure is returned
            // and nothing is saved to disk.
            cloud.updateZenbevik(it)
                .suspendOnSuccess { disk.saveZenbevik(it) }
        }
    }
}
