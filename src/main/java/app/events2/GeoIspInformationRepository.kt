/*
 * Provides geo and ISP information from the event API, kept in a 30-minute expiring cache, with
 * concurrent requests sharing one network call.
 */
package app.events2

import app.cache2.ExpiringValue
import com.welredor.android.event.api.EventApi
import com.welredor.android.event.api.model.GeoIspInformation
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import singlecache.cachedSingle

class GeoIspInformationRepository(
    private val eventApi: EventApi,
    getCurrentTimeMillis: () -> Long
) : GeoInformationProvider {

  private var inFlightRequest: Single<GeoIspInformation>? = null
  private val geoInformationCache =
      ExpiringValue<GeoIspInformation>(GEO_CACHE_DURATION_MINUTES, cacheTimeUnit, getCurrentTimeMillis)

  // Reuses the request that is still in flight, if there is one
  @Synchronized
  private fun createRequest(): Single<GeoIspInformation> {
    // cache() makes every subscriber share one upstream call, and doOnTerminate clears the field
    // after success or error, so the next miss starts a fresh call.
    return inFlightRequest ?: Single.defer { startGeoRequest() }.doOnTerminate { clearInFlightRequest() }
        .cache()
        .also { inFlightRequest = it }
  }

  private fun startGeoRequest(): Single<GeoIspInformation> {
    return eventApi.getGeoInformation()
  }

  @Synchronized
  private fun clearInFlightRequest() {
    inFlightRequest = null
  }

  override fun get(): Single<GeoIspInformation> {
    // The clock passed to the constructor decides when the cached value expires.
    return cachedSingle(geoInformationCache, ::createRequest)
  }

  companion object {
    private val cacheTimeUnit = TimeUnit.MINUTES

    private const val GEO_CACHE_DURATION_MINUTES = 30L
  }
}
