/*
 * Removes all five in_app_campaign_* user properties that CampaignMetadataUseCase sets, as the run
 * step of a ScopedUseCase with no parameters. The last-open time in AppPreferences is not changed.
 */
package app.analytics2

import app.presenter2.ScopedUseCase
import app.service2.ApiService
import com.amplitude.api.Identify
import com.galtetro.app.core.exception.Failure
import either.Either
import either.recover

class InAppCampaignUseCase(private val service: ApiService) :
    ScopedUseCase<Unit>() {

    override suspend fun run(): Either<Failure, Unit> {
        val identify = Identify().apply {
            unset("in_app_campaign_name")
            unset("in_app_campaign_medium")
            unset("in_app_campaign_source")
            unset("in_app_campaign_content")
            unset("in_app_campaign_term")
        }
        return service.sendIdentify(identify).recover(Unit)
    }
}
