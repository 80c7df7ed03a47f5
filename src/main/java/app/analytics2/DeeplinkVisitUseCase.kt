/*
 * Records the campaign and deeplink behind the current visit as user_visit_* Amplitude properties.
 * A null UTM field removes its property instead of keeping an old value. UserVisitUseCase removes
 * the same six properties.
 */
package app.analytics2

import app.service2.ApiService
import com.amplitude.api.Identify
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.CampaignMetadata
import either.Either
import either.recover

class DeeplinkVisitUseCase(private val service: ApiService) {

    fun trackVisitWithDeeplink(metadata: CampaignMetadata, deeplink: String): Either<Failure, Unit> {
        // Keeps only the query part, so home?utm_source=x&a=1 gives utm_source=x&a=1. A deeplink
        // without a ? is kept whole.
        val parsedDeeplink = deeplink.substringAfter("?")
        val identify = Identify().apply {
            metadata.utmCampaign?.let {
                set("user_visit_campaign", it)
            } ?: unset("user_visit_campaign")
            metadata.utmMedium?.let {
                set("user_visit_medium", it)
            } ?: unset("user_visit_medium")
            metadata.utmSource?.let {
                set("user_visit_source", it)
            } ?: unset("user_visit_source")
            metadata.utmContent?.let {
                set("user_visit_content", it)
            } ?: unset("user_visit_content")
            metadata.utmTerm?.let {
                set("user_visit_term", it)
            } ?: unset("user_visit_term")
            set("user_visit_deeplink", parsedDeeplink)
        }
        return service.sendIdentify(identify).recover(Unit)
    }
}
