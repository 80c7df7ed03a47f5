/*
 * Base class for tracking work that needs consent. executeWith launches a coroutine on a
 * background dispatcher and checks that both vendors are enabled in the consent SDK. It runs the
 * subclass's buildUseCase only when both are enabled, and otherwise returns an error; the result
 * is then delivered on the main dispatcher. execute does the same work but ignores the result.
 */
package app.di.consent

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.util.isVendorEnabled
import either.Either
import io.didomi.sdk.Didomi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class WelredorParentUseCase<Type>(private val didomi: Didomi) {

    companion object

    /**
     * With a SupervisorJob, one failed launch does not cancel the scope, so later executions can
     * still run.
     */
    private val job = SupervisorJob()

    private val scope = CoroutineScope(Dispatchers.Default + job)

    fun execute() = executeWith {}

    fun executeWith(onResult: (Either<Failure, Type>) -> Unit) {
        scope.launch {
            // Tracking only runs when both vendors have consent
            val result: Either<Failure, Type> = if (!didomi.isVendorEnabled("welredor-9wAsbgwh") || !didomi.isVendorEnabled("conecta5-jUhexAec")) {
                Either.Error(Failure.Exception(IllegalStateException("Welredor vendor not accepted")))
            } else {
                buildUseCase()
            }
            withContext(Dispatchers.Main) {
                onResult(result)
            }
        }
    }

    abstract suspend fun buildUseCase(): Either<Failure, Type>
}
