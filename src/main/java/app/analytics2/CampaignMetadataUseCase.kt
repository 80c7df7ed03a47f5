/*
 * Copies the in-app campaign's UTM fields into Amplitude user properties and saves when an in-app
 * campaign was last opened. Each field either overwrites or removes its property, so values from
 * an earlier campaign never remain. The timestamp is saved before the Identify is sent.
 */
package app.analytics2

import app.service2.ApiService
import com.amplitude.api.Identify
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.CampaignMetadata
import either.Either
import either.recover

class CampaignMetadataUseCase(
    private val service: ApiService,
    private val appPreferences: AppPreferences
) {

    fun trackInAppCampaign(metadata: CampaignMetadata): Either<Failure, Unit> {
        val identify = Identify().apply {
            // set returns the Identify, so the elvis branch runs only when the field is null.
            // Exactly one of set or unset runs for each field.
            metadata.utmCampaign?.let {
                set("in_app_campaign_name", it)
            } ?: unset("in_app_campaign_name")
            metadata.utmMedium?.let {
                set("in_app_campaign_medium", it)
            } ?: unset("in_app_campaign_medium")
            metadata.utmSource?.let {
                set("in_app_campaign_source", it)
            } ?: unset("in_app_campaign_source")
            metadata.utmContent?.let {
                set("in_app_campaign_content", it)
            } ?: unset("in_app_campaign_content")
            metadata.utmTerm?.let {
                set("in_app_campaign_term", it)
            } ?: unset("in_app_campaign_term")
        }
        appPreferences.setLastOpenInAppCampaignTimeMillis(System.currentTimeMillis())
        return service.sendIdentify(identify).recover(Unit)
    }
}
