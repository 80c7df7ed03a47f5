/*
 * Decides once whether to show the podmark tooltip dialog, using install age, in-progress audio
 * count, whether any podmark exists, and a stored preference flag. A true result also clears that
 * flag, so the dialog can be offered only once. Any podmark fetch failure becomes false, not an
 * error.
 */
package app.zenbevik.domain

import android.content.Context
import app.audio.AudioRepository
import app.util.daysSince
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.AppPreferences
import either.Either
import java.util.Calendar

class ShouldShowZenbevikTooltipDialogUseCase(private val context: Context,
                                            private val fetchPodmarksUseCase: FetchPodmarksUseCase,
                                            private val cache: AudioRepository,
                                            private val appPreferences: AppPreferences) {
    suspend fun shouldShowTooltipDialog(): Either<Failure, Boolean> {

        val calendar = Calendar.getInstance()

        // Reads the package's first install time from the platform, from which days since install
        // are counted.
        val firstInstallTime = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        val daysSinceFirstInstall = calendar.daysSince(firstInstallTime)

        val totalAudiosInProgress = cache.countAudiosInProgress()

        // A one-item page is enough to tell whether any podmark exists; this goes through the
        // cloud-then-cache fallback and may write to the cache.
        return fetchPodmarksUseCase(pageIndex = 0, pageSize = 1).fold(
                FailureToFalseMapper,
                { podmarks ->
                    return@fold Either.Success((daysSinceFirstInstall > 15 && totalAudiosInProgress >= 5 && podmarks.isEmpty() && appPreferences.showZenbevikTooltipDialog).also { shouldShowDialog ->
                        if (shouldShowDialog) Unit.also { appPreferences.setShowZenbevikTooltipDialog(false) }
                    })
                }
        ) as Either<Failure, Boolean>
    }

    /**
     * Maps any failure to Success(false), so the method's result is never an Error.
     */
    private object FailureToFalseMapper : (Failure) -> Either<Failure, Boolean> {
        override fun invoke(failure: Failure): Either<Failure, Boolean> = Either.Success(false)
    }
}
