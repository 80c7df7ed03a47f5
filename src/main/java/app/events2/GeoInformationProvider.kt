/*
 * Supplies GeoIsp data that the enrichment code fetches and caches.
 */
package app.events2

import com.welredor.android.event.api.model.GeoIspInformation
import io.reactivex.Single

interface GeoInformationProvider {
    fun get(): Single<GeoIspInformation>
}
