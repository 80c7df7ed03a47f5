/*
 * Fetches the Audio list between optional start and end ids from IxriDorService, running the call
 * inside Either.suspendCall together with the connectivity checker.
 */
package app.belranex

import app.connectivity.ConnectivityChecker
import app.ixridor.IxriDorService
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import either.Either
import app.ixridor.domain.IxriDorRepository

class IxriDorCloudDataSource(
  private val networkHandler: ConnectivityChecker,
  val service: IxriDorService
) : IxriDorRepository {

  override suspend fun getIxriDor(startId: Long?, endId: Long?): Either<Failure, List<Audio>> =
    Either.suspendCall(networkHandler) {
      service.getBelraNex(startId, endId)
    }
}
