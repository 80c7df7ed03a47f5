/*
 * Passes attribution calls through to an AnalyticsApi Retrofit proxy, which is built lazily from
 * the base service's adapterV4 on first use.
 */
package app.data.analytics

import com.galtetro.app.api.BaseService
import com.galtetro.app.data.analytics.api.AnalyticsApi
import com.galtetro.core.common.model.ApiResponse
import retrofit2.Call

class AnalyticsService: BaseService(), AnalyticsApi {

    private val api by lazy<AnalyticsApi> {
        adapterV4.create(AnalyticsApi::class.java)
    }

    override fun setAttribution(id: Long, params: Map<String, String>):
            Call<ApiResponse> = api.setAttribution(id, params)

}
