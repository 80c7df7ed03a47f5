/*
 * Fetches radio search results page by page for the held search text, adding the session read from
 * mPrefs as a string. mPrefs has to be set by injection or through setData before getData is
 * called, and with() sets the text and returns this for chaining.
 */
package com.galtetro.app.data.search.api

import android.content.Context
import com.google.gson.Gson
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Radio
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource
import javax.inject.Inject

class SearchRadioService : BaseService(), ListSource<Radio> {

    private val mService = adapterV3.create(Service::class.java)
    private var search = ""

    @Inject lateinit var mContext: Context
    @Inject lateinit var mPrefs: UserPreferences

    fun setData(context: Context) {
        mContext = context
        mPrefs = UserPreferences(mContext, Gson())
    }

    fun with(search: String): SearchRadioService {
        this.search = search
        return this
    }

    /**
     * The zero-based page is sent as page + 1, so page 0 requests server page 1.
     */
    override fun getData(page: Int): Single<List<Radio>> {
        return mService.getRadios(search, page + 1, mPrefs.session.toString())
    }

    interface Service {

        @GET("?function=getRadiosBySearch&format=json")
        fun getRadios(@Query("search") search: String,
                      @Query("page") page: Int,
                      @Query("session") session: String): Single<List<Radio>>

    }
}
