package app.analytics2

import app.service2.ApiService
import com.amplitude.api.Identify
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.CampaignMetadata
import either.Either
import either.recover
import org.joda.time.DateTime
import java.text.SimpleDateFormat

class InstallDateUseCase(private val service: ApiService) {

    fun trackUserInstall(metadata: CampaignMetadata): Either<Failure, Unit> {
        val dateFormatter = SimpleDateFormat("yyyy/MM/dd")
        // Week numbers follow ISO week rules (the Spanish locale's: weeks start on Monday, week 1
        // holds the year's first Thursday) on every device, and are paired with the week's own
        // year (Joda's xxxx; SimpleDateFormat's YYYY needs API 24).
        val monthFormatter = SimpleDateFormat("yyyy-MM")
        val date = dateFormatter.format(DateTime.now().toDate())
        val week = DateTime.now().toString("xxxx-ww")
        val month = monthFormatter.format(DateTime.now().toDate())

        val identify = Identify().apply {
            // UTM fields are passed as they are, nulls included, unlike the visit use cases, which
            // unset null fields.
            setOnce("user_install_medium", metadata.utmMedium)
            setOnce("user_install_source", metadata.utmSource)
            setOnce("user_install_content", metadata.utmContent)
            setOnce("user_install_campaign", metadata.utmCampaign)
            setOnce("user_install_term", metadata.utmTerm)
            setOnce("user_install_year_week", week)
            setOnce("user_install_year_month", month)
            setOnce("user_install_date", date)
        }
        return service.sendIdentify(identify).recover(Unit)
    }
}
