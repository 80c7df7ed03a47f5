/*
 * Builds the request URL for an endpoint action by appending the stored user session as a query
 * parameter. It then issues the request as a GET through a Retrofit interface created from
 * adapterVCore.
 */
package com.galtetro.app.dynamiccontent.data.api

import com.galtetro.app.api.BaseService
import com.galtetro.core.user.UserPreferences
import endpoint.EndpointEventDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

class EndpointActionService(val userPreferences: UserPreferences) : BaseService() {

    private val service = adapterVCore.create(EndpointActionApi::class.java)

    interface EndpointActionApi {

        // The empty path together with @Url lets each call supply the whole target, which Retrofit
        // resolves against the base URL.
        @GET("")
        suspend fun sendEndpointAction(
            @Url endpoint: String
        ): Response<EndpointEventDto>
    }

    suspend fun sendEndpointAction(endpointAction: String): Response<EndpointEventDto> {
        val url = "$endpointAction?session=${userPreferences.session}"
        return service.sendEndpointAction(url)
    }
}
