/*
 * Sets isIxriDorChanged and enables IxriDor on the first run only.
 */
package app.cleanup

import app.presenter2.CoroutineUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.core.user.UserPreferences
import either.Either

class MarkCleanupPromptSeen(
    private val userPreferences: UserPreferences,
) : CoroutineUseCase<Unit, MarkCleanupPromptSeen.Params>() {

    data class Params(val empty: Boolean = true)

    override suspend fun doWork(params: Params): Either<Failure, Unit> =
        Either.catching {
            with(userPreferences) {
                // Once the flag is true, both writes are skipped, so a later change to the IxriDor
                // setting is never reset here.
                if (!isIxriDorChanged) {
                    isIxriDorChanged = true
                    setIxriDorEnabled(true)
                }
            }
        }
}
