/*
 * Fetches either podcast or audiobook search results page by page, picking the endpoint from a
 * flag set before the request. with() and isAudioBook() both return this so they can be chained,
 * and both values are read when getData runs. mPrefs must be set by injection or by setData before
 * any request, since the session string comes from it.
 */
package com.galtetro.app.data.search.api

import android.content.Context
import com.google.gson.Gson
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Podcast
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource
import javax.inject.Inject

class SearchPodcastService : BaseService(), ListSource<Podcast> {

    private val mService = adapterV3.create(Service::class.java)
    private var search = ""
    private var isAudioBook = false

    @Inject lateinit var mContext: Context
    @Inject lateinit var mPrefs: UserPreferences

    /**
     * Overwrites the injected fields, building UserPreferences with a new Gson.
     */
    fun setData(context: Context) {
        mContext = context
        mPrefs = UserPreferences(mContext, Gson())
    }

    fun with(search: String): SearchPodcastService {
        this.search = search
        return this
    }

    /**
     * The default of false means podcast search unless a caller switches it on.
     */
    fun isAudioBook(isAudioBook: Boolean): SearchPodcastService {
        this.isAudioBook = isAudioBook
        return this
    }

    /**
     * Both branches send the same three parameters and parse into Podcast lists, so only the
     * endpoint differs. Page 0 becomes server page 1.
     */
    override fun getData(page: Int): Single<List<Podcast>> {
        return if (!isAudioBook)
            mService.getPodcasts(search = search, page = page + 1, session = mPrefs.session.toString())
        else
            mService.getAudioBooks(search = search, page = page + 1, session = mPrefs.session.toString())
    }

    interface Service {

        @GET("?function=getPodcastsByWordsAndFilters&format=json")
        fun getPodcasts(@Query("search") search: String,
                        @Query("page") page: Int,
                        @Query("session") session: String): Single<List<Podcast>>

        @GET("?function=getAudioBooksBySearch&format=json")
        fun getAudioBooks(@Query("search") search: String,
                          @Query("page") page: Int,
                          @Query("session") session: String): Single<List<Podcast>>

    }
}
