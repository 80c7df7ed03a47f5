/*
 * Computes how many trial downloads remain by subtracting in-progress downloads and the stored
 * count of finished downloads from the stored maximum.
 */
package app.audio.usecase

import app.audio.repository.AudioDownloadRepository
import app.presenter2.SingleUseCase
import com.galtetro.core.user.UserPreferences
import logging.Logger
import io.reactivex.Single

class PlusTrialDownloadsUseCase(
        private val repository: AudioDownloadRepository,
        private val userPreferences: UserPreferences
) : SingleUseCase<Int>() {

    override fun createSource(): Single<Int> = repository
            .countFansDownloading()
            .map { calculateRemainingTrialDownloads(it) }

    /**
     * Example: a max of 5 with 2 downloaded and 1 in progress gives 2. No lower bound is applied,
     * so 6 in total against a max of 5 gives -1.
     */
    private fun calculateRemainingTrialDownloads(paidInProgress: Int): Int {
        Logger.log("Plus Trial Download - paidInProgress=$paidInProgress paidDownloaded=${userPreferences.getPlusTrialCurrentDownloads} max:${userPreferences.getPlusTrialMaxDownloads}")
        val paidTotal = paidInProgress + userPreferences.getPlusTrialCurrentDownloads
        return userPreferences.getPlusTrialMaxDownloads - paidTotal

    }
}
