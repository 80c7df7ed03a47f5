/*
 * Runs doWork on the IO dispatcher in a scope owned by the instance, then passes the Either result
 * to onResult on the Main dispatcher. execute runs the same path and ignores the result.
 */
package app.presenter2

import com.galtetro.app.core.exception.Failure
import either.Either
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CoroutineUseCase<out Type, in Params> {
    /**
     * With a SupervisorJob, one failed launch does not cancel the scope, so later calls can still
     * run.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO+ job)

    fun execute(params: Params) {
        invoke(params) {}
    }

    operator fun invoke(params: Params, onResult: (Either<Failure, Type>) -> Unit = {}) {
        scope.launch{
            val result = doWork(params)
            withContext(Dispatchers.Main) {
                onResult(result)
            }
        }
    }
    abstract suspend fun doWork(params: Params): Either<Failure, Type>
}
