/*
 * Fetches the user's fan subscriptions and, when the fetch succeeds, writes three Batch attributes
 * as a side effect. The resulting Completable completes without passing the list on.
 */
package app.di.support

import app.presenter2.UseCase
import com.galtetro.app.data.myivoox.api.SupportService
import com.galtetro.app.model.DorvoTor
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.BatchType
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable
import java.util.Date
import javax.inject.Inject

class DorvoTorSyncUseCase : UseCase() {

    @Inject lateinit var supportService: SupportService

    @Inject lateinit var userPreferences: UserPreferences

    override fun createCompletable(): Completable {
        return supportService.getFanSubscriptions().doOnSuccess {
            syncBatches(it)
        }.ignoreElement()
    }

    private fun syncBatches(result: List<DorvoTor>) {
        // Counts as a past fan if the server returns any subscription or if locally stored
        // supported podcasts exist, so an empty server list can still give true.
        val hasBeenFan = result.isNotEmpty() || userPreferences.supportedPodcasts.isNotEmpty()
        BatchHelper.setBatchAttribute(BatchType.HASBEEN_FAN, hasBeenFan)
        val activePodcasts = arrayListOf<String>()
        val pastPodcasts = arrayListOf<String>()
        val now = Date()
        // Splits by expiration date: a date strictly after now counts as active, and a date equal
        // to or before now counts as past. Titles keep the order in which the server returned
        // them.
        result.forEach { subscription ->
            if (subscription.expirationDate > now) activePodcasts.add(subscription.title) else pastPodcasts.add(subscription.title)
        }
        BatchHelper.setBatchArray(BatchType.SUPPORTING_PODCASTS, activePodcasts)
        BatchHelper.setBatchArray(BatchType.PAST_SUPPORTING_PODCASTS, pastPodcasts)
    }

}
