/*
 * Loads all surprise categories as Topic objects in one request that carries only the session from
 * the injected preferences.
 */
package com.galtetro.app.data.explore.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Topic
import com.galtetro.core.user.UserPreferences
import datasource.ItemSource
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import javax.inject.Inject

class SurpriseCategoryService : BaseService(), ItemSource<Topic> {

    private val service: Service = adapterV4.create(Service::class.java)

    @Inject lateinit var prefs: UserPreferences

    /**
     * The prefs field must already be injected, because the session is read here each time getData
     * is called.
     */
    override fun getData(): Single<List<Topic>> = service.getSurpriseCategories(prefs.session)


    /**
     * Interface defining all the api calls made to get surprise categories.
     */
    interface Service {
        @GET("?function=getSurpriseMeCategories&format=json")
        fun getSurpriseCategories(@Query("session") session: Long): Single<List<Topic>>
    }
}
