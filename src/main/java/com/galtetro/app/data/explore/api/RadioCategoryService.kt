/*
 * Loads all radio categories for the current session from the V4 adapter and puts a favourite
 * entry in front of the server's list. prefs has to be injected before getData runs.
 */
package com.galtetro.app.data.explore.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.RadioCategory
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ItemSource
import javax.inject.Inject

class RadioCategoryService : BaseService(), ItemSource<RadioCategory> {
    @Inject lateinit var prefs: UserPreferences
    private val service = adapterV4.create(Service::class.java)

    /**
     * Copies the response into a mutable list, inserts RadioCategory.favourite() at index 0 and
     * returns a read-only copy. An empty response therefore still yields a one-item list.
     */
    override fun getData(): Single<List<RadioCategory>> = service.getRadioCategories(session = prefs.session)
            .map {
                val mutableList = it.toMutableList()
                val favourite = RadioCategory.favourite()
                mutableList.add(0, favourite)
                return@map mutableList.toList()
            }

    interface Service {

        @GET("?function=getRadioCategories&format=json")
        fun getRadioCategories(@Query("session") session: Long) : Single<List<RadioCategory>>
    }
}
