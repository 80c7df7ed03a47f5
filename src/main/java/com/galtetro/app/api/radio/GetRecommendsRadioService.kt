/*
 * Supplies pages of recommended radios to a ListSource caller. They come from the
 * getRecommendsRadio endpoint or, for page 0, from the LansaRix section cache. getData picks the
 * route from the A/B flag in mPrefs, and when the LansaRix route yields an empty list it makes the
 * plain endpoint request instead. mContext and mPrefs must be set, by injection or setData, before
 * getData runs. with sets whether page 0 may come from the cache.
 */
package com.galtetro.app.api.radio

import android.content.Context
import app.di.dynamiccontent.LansaRixRepository
import com.google.gson.Gson
import com.galtetro.app.api.BaseService
import com.galtetro.app.lansarix.data.model.LansaRixSectionDto
import com.galtetro.app.model.Radio
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class GetRecommendsRadioService : BaseService(), ListSource<Radio> {

    @Inject lateinit var mContext: Context
    @Inject lateinit var mPrefs: UserPreferences
    private val mService: Service = adapterV3.create(Service::class.java)
    @Inject lateinit var lansaRixCache: LansaRixRepository
    /**
     * Set by with; when true, page 0 of the LansaRix route is read from the section cache, delayed
     * by 200 ms, instead of from the network.
     */
    private var firstPageCached = false

    interface Service {
        @GET("?function=getRecommendsRadio")
        fun getRecommendedRadios(@Query("session") session: String, @Query("page") page: Int): Single<List<Radio>>
    }

    override fun getData(page: Int): Single<List<Radio>> {
        return if (mPrefs.isLansaRixAbTest) {
            getDataLansaRix(page)
                .flatMap {
                    if (it.isEmpty()) {
                        getDataStaticHome(page)
                    } else {
                        Single.just(it)
                    }
                }
        } else {
            getDataStaticHome(page)
        }
    }

    private fun getDataLansaRix(page: Int): Single<List<Radio>> {
        return if (firstPageCached && page == 0) {
            getFirstPageFromHomeContent().delay(200, TimeUnit.MILLISECONDS)
        } else {
            // Pages are zero-based here but one-based on the server, so page 0 is requested as
            // page=1.
            mService.getRecommendedRadios(UserPreferences(mContext, Gson()).session.toString(), page + 1)
        }
    }

    private fun getDataStaticHome(page: Int): Single<List<Radio>> {
        return mService.getRecommendedRadios(UserPreferences(mContext, Gson()).session.toString(), page + 1)
    }

    private fun getFirstPageFromHomeContent(): Single<List<Radio>> {
        return lansaRixCache.getRecommendedRadiosSections().map {
            toRadioRecommend(it)
        }
    }

    /**
     * Sections without a radio are dropped, so three sections with one null radio give a list of
     * two.
     */
    private fun toRadioRecommend(list: List<LansaRixSectionDto>) = list.mapNotNull { it.radio }

    fun setData(context: Context) {
        mContext = context
        mPrefs = UserPreferences(mContext, Gson())
    }

    fun with(lansaRixFirstPage: Boolean): GetRecommendsRadioService {
        firstPageCached = lansaRixFirstPage
        return this
    }


}
