/*
 * Combines the delete-audios dialog preference, the free-space percentage of the user's download
 * folder and the state of downloaded audios into one Boolean, returned on the success side of an
 * Either; Params carries nothing that is read.
 */
package app.cleanup

import android.content.Context
import app.presenter2.CoroutineUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.AudioDownload
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import either.Either

class CheckCleanupNeeded(
    private val appPreferences: AppPreferences,
    private val userPreferences: UserPreferences,
    private val appContext: Context
) : CoroutineUseCase<Boolean, CheckCleanupNeeded.Params>() {

    data class Params(val empty: Boolean = true)

    override suspend fun doWork(params: Params): Either<Failure, Boolean> =
        Either.catching {
            with(appPreferences) {
                // The operands short-circuit: the result is false only when the dialog may be
                // shown, free space is 20 percent or less, and listened or old audios exist. For
                // example, 15 percent free with old audios gives false, while 25 percent gives
                // true.
                !shouldShowDeleteAudiosDialog() ||
                        AppUtils.getFreeSpacePercent(userPreferences.getDownloadFolder(appContext)) > 20L ||
                        !AudioDownload.isThereListenedAudiosOrOldAudiosDownloaded()
            }
        }
}
