/*
 * Searches audio across the user's podcast subscriptions. getData first loads Subscription rows
 * not marked deleted from the local ActiveAndroid database and joins their podcast ids into one
 * comma-separated parameter. It then calls the same search endpoint ordered by date. The term
 * comes from with(searchTerm), and isEmptyAudios is set as a side effect of each load.
 */
package com.galtetro.app.data.search.api

import android.content.Context
import com.activeandroid.query.Select
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Subscription
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource

class SearchAudiosInSubscriptionsService(val mPrefs: UserPreferences, val mContext: Context) : BaseService(), ListSource<Audio> {

    private val mService = adapterV3.create(Service::class.java)

    var searchTerm: String = ""
    /**
     * True when the last load found no non-deleted subscriptions.
     */
    var isEmptyAudios: Boolean = false

    /**
     * fromCallable defers the database query until the Single is subscribed.
     */
    private fun getSubscriptions() = Single.fromCallable {
        Select().from(Subscription::class.java).where(
            "deleted=?",
            false
        ).execute<Subscription>()
    }

    override fun getData(page: Int): Single<List<Audio>> {
        return getSubscriptions().flatMap { subscriptions ->
            isEmptyAudios = subscriptions.isEmpty()
            // Comma-separated ids of the subscribed podcasts
            val idsPodcastSubscriptions =
                    subscriptions
                        .filter { it.podcast?.id != null }
                        .map {
                            // Subscriptions with podcast ids 3 and 7 become "3,7"; with no
                            // subscriptions the string is empty.
                            it.podcast?.id.toString()
                        }
                        .joinToString(separator = ",");

            // Page 0 is sent as page 1.
            mService.searchByTerm(mPrefs.session, searchTerm, idsPodcastSubscriptions, "date",page + 1)
        }
    }

    fun with(searchTerm: String): SearchAudiosInSubscriptionsService {
        this.searchTerm = searchTerm
        return this
    }

    interface Service {
        @GET("?function=getAudiosByWordsAndFilters&format=json")
        fun searchByTerm(@Query("session") session: Long, @Query("search") search: String, @Query("idPodcast") idPodcast: String, @Query("order") order: String, @Query("page") page: Int?): Single<List<Audio>>
    }
}
