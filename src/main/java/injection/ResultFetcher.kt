/*
 * Declares a suspending fetch that yields either a Failure or success.
 */
package injection

import com.galtetro.app.core.exception.Failure
import either.Either

interface ResultFetcher {
    suspend fun fetch(input: String): Either<Failure, Unit>
}
