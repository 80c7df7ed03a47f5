/*
 * Runs the suspend run() on Dispatchers.Default in a scope each instance owns, then hands the
 * Either result to a callback on the Main dispatcher. The SupervisorJob keeps one failed launch
 * from cancelling other launches of the same instance.
 */
package app.presenter2

import com.galtetro.app.core.exception.Failure
import either.Either
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class ScopedUseCase<out Type> {

    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)

    abstract suspend fun run(): Either<Failure, Type>

    /**
     * Runs with a no-op callback, so the result is dropped.
     */
    fun execute() {
        invoke {}
    }

    operator fun invoke(onResult: (Either<Failure, Type>) -> Unit = {}) {
        val scope = scope
        scope.launch {
            val result = run()
            withContext(Dispatchers.Main) {
                onResult(result)
            }
        }
    }
}
