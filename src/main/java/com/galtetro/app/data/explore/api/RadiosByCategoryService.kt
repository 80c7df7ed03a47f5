/*
 * Pages radios by subcategory and country from the getRadiosByFilter endpoint.
 * setSubcategoryAndCountry stores the filters, and getData sends them with the shifted page and
 * the session; mPrefs has to be injected first.
 */
package com.galtetro.app.data.explore.api

import javax.inject.Inject

import android.content.Context
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Radio
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource

class RadiosByCategoryService : BaseService(), ListSource<Radio> {
    @Inject lateinit var mPrefs: UserPreferences
    lateinit var context: Context
    /**
     * Both stay null until setSubcategoryAndCountry is called, and then Retrofit leaves them out
     * of the query.
     */
    private var subcategoryId: Long? = null
    private var countryId: Int? = null
    /**
     * Lazy, so the V3 adapter is only asked for the service on the first getData.
     */
    private val service: Service by lazy { adapterV3.create(Service::class.java) }

    /**
     * countryId may be null to skip the country filter; returns this for chaining.
     */
    fun setSubcategoryAndCountry(subcategoryId: Long, countryId: Int?): RadiosByCategoryService {
        this.subcategoryId = subcategoryId
        this.countryId = countryId
        return this
    }

    override fun getData(page: Int): Single<List<Radio>> {
        // Page 0 is sent as page=1, and the session goes as a String rather than a Long.
        return service.getRadiosByCategory(subcategoryId, countryId, page + 1, mPrefs.session.toString()
        )
    }

    interface Service {
        @GET("?function=getRadiosByFilter&format=json")
        fun getRadiosByCategory(@Query("idSubcategory") idSubcategory: Long?,
                                @Query("idCountry") idCountry: Int?,
                                @Query("page") page: Int,
                                @Query("session") session: String): Single<List<Radio>>
    }
}
