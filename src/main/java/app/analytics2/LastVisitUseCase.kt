/*
 * Overwrites the user_last_visit property with today's date.
 */
package app.analytics2

import app.service2.ApiService
import com.amplitude.api.Identify
import com.galtetro.app.core.exception.Failure
import either.Either
import either.recover
import org.joda.time.DateTime
import java.text.SimpleDateFormat

class LastVisitUseCase(private val service: ApiService) {

    suspend fun trackLastVisit(): Either<Failure, Unit> {
        // The date is written as yyyy/MM/dd in the device's default time zone, so the day follows
        // the device clock.
        val date = SimpleDateFormat("yyyy/MM/dd").format(DateTime.now().toDate())
        val identify = Identify().apply {
            set("user_last_visit", date)
        }
        return service.sendIdentify(identify).recover(Unit)
    }
}
