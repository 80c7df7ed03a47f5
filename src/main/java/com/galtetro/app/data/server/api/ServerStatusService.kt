/*
 * Fetches app-status.json through a Retrofit service built from the base class's adapterV4,
 * sending the user's session as the session query parameter.
 */
package com.galtetro.app.data.server.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.ServerStatusResponse
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

class ServerStatusService(private val userPreferences: UserPreferences) : BaseService() {

    private val statusService: Service

    init {
        statusService = adapterV4.create(Service::class.java)
    }

    /**
     * Reads the session each time it is called, so every call sends the current value.
     */
    fun fetchStatus(): Single<ServerStatusResponse> = statusService.getStatus(userPreferences.session)

    interface Service {
        @GET("app-status.json")
        fun getStatus(@Query("session") session: Long): Single<ServerStatusResponse>
    }
}
