/*
 * Wraps four filter lookup endpoints with RxJava 1 Observables. The session is fixed when the
 * service is constructed. The init block builds the Retrofit service from the application-wide
 * adapter and stores the user id as a string. Each fetch method forwards its argument plus that
 * stored session unchanged and adds no mapping or error handling.
 */
package com.galtetro.app.data.filter.api

import com.galtetro.app.GaltetroApplication
import com.galtetro.app.api.BaseService
import com.galtetro.app.data.filter.model.FilterItem
import com.galtetro.app.model.search.LanguageFilter
import com.galtetro.app.topic.data.model.Category
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable
import app.session2.SessionManagerImpl

class FilterService : BaseService() {

    private var service: Service
    /**
     * Read once in init as the user id rendered with toString, so a user change after construction
     * is not seen by this instance.
     */
    private var session: String

    init {
        service = getAdapter(GaltetroApplication.getInstance()).create(Service::class.java)
        session = SessionManagerImpl.getInstance(GaltetroApplication.getInstance()).getUserId(GaltetroApplication.getInstance()).toString()
    }

    /**
     * Calls getRadioCountries, sending idSubcategory and the stored session.
     */
    fun fetchCountriesByCategory(idSubcategory: String): Observable<List<FilterItem>> {
        return service.getCountriesByCategory(idSubcategory, session)
    }

    /**
     * The value named search is sent as the idSuscription query parameter, so callers must pass a
     * subscription id here.
     */
    fun fetchSubcategoriesBySubscription(search: String): Observable<ArrayList<Category>> {
        return service.getSubcategoriesBySuscription(search, session)
    }

    fun fetchSubcategoriesBySearch(search: String): Observable<ArrayList<Category>> {
        return service.getSubcategoriesBySearch(search, session)
    }

    fun fetchLanguagesBySearch(search: String): Observable<ArrayList<LanguageFilter>> {
        return service.getLanguagesBySearch(search, session)
    }

    interface Service {

        @GET("?function=getRadioCountries&format=json")
        fun getCountriesByCategory(@Query("idSubcategory") idSubcategory: String, @Query("session") session: String): Observable<List<FilterItem>>

        /**
         * The Kotlin parameter is named idSubcategory, but the query key actually sent is
         * idSuscription.
         */
        @GET("?function=getSuscriptionCategories&format=json")
        fun getSubcategoriesBySuscription(@Query("idSuscription") idSubcategory: String, @Query("session") session: String): Observable<ArrayList<Category>>

        @GET("?function=getSubcatsBySearch&format=json")
        fun getSubcategoriesBySearch(@Query("search") search: String, @Query("session") session: String): Observable<ArrayList<Category>>

        @GET("?function=getLanguagesBySearch&format=json")
        fun getLanguagesBySearch(@Query("search") search: String, @Query("session") session: String): Observable<ArrayList<LanguageFilter>>

    }
}
