/*
 * Wraps a Retrofit search API in RxJava Singles for four features: suggested searches, suggestions
 * for a typed word, reporting a suggestion click, and a full search summary that is flattened into
 * one SearchItem list. getData reads the query that an earlier with() call stored in a mutable
 * field, so callers must call with() first, and instances should not be shared across different
 * queries. Most calls take the session from the injected userPreferences. sendSuggestionClick
 * instead builds a new UserPreferences from mContext.
 */
package com.galtetro.app.data.search.api

import android.content.Context
import com.google.gson.Gson
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.MostSearch
import com.galtetro.app.model.search.SearchItem
import com.galtetro.app.model.search.SuggestionItem
import com.galtetro.app.model.search.SuggestionItemType
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import datasource.ItemSource
import javax.inject.Inject

class SearchService : BaseService(), ItemSource<SearchItem> {

    @Inject lateinit var mContext: Context
    @Inject lateinit var userPreferences: UserPreferences
    private val mService = adapterV4.create(Service::class.java)
    /**
     * Null until with() is called; getData passes it straight into the search query parameter.
     */
    private var search: String? = null

    /**
     * Flattens the returned strings one by one into MostSearch objects and collects them back into
     * a list, so the server's order is kept.
     */
    fun getSuggestedSearches(): Single<List<MostSearch>> =
        mService.getSuggestedSearches(userPreferences.session)
            .subscribeOn(Schedulers.io())
            .flattenAsFlowable { it }
            .map { MostSearch(it) }
            .toList()

    /**
     * Drops UNKNOWN types first, then optionally keeps only podcasts; for example, [PODCAST,
     * UNKNOWN, RADIO] becomes [PODCAST, RADIO], or [PODCAST] when showOnlyPodcast is true.
     */
    fun getSuggestionsByWord(word: String, showOnlyPodcast: Boolean = false): Single<List<SuggestionItem>> =
        mService.getSuggestionsByWord(userPreferences.session, word)
            .subscribeOn(Schedulers.io())
            .map { filterUnknownType(it) }
            .map { suggestions ->
                if (showOnlyPodcast) {
                    suggestions.filter { it.type == SuggestionItemType.PODCAST }
                } else {
                    suggestions
                }
            }

    /**
     * A null response body is treated as an empty list rather than an error.
     */
    private fun filterUnknownType(list: List<SuggestionItem>?): List<SuggestionItem> {
        if (list == null) {
            return emptyList()
        }
        return list.filter { it.type != SuggestionItemType.UNKNOWN }
    }

    /**
     * A non-null item is reported as action "suggestion" with its position, lowercased type name
     * and id. A null item is reported as a plain "search", and Retrofit leaves the null fields out
     * of the form body. The result is true whenever the request succeeds; failures reach the
     * subscriber as errors.
     */
    fun sendSuggestionClick(item: SuggestionItem?, query: String, position: Int): Single<Boolean> {
        val sessionId = UserPreferences(mContext, Gson()).session
        return if (item != null) {
            mService.sendSuggestionClick(query, "suggestion", position, item.type.name.lowercase(), item.itemId, sessionId).map { true }
        } else {
            mService.sendSuggestionClick(query, "search", null, null, null, sessionId).map { true }
        }
    }

    /**
     * Returns the same instance so a caller can chain with(query).getData().
     */
    fun with(search: String) : SearchService {
        this.search = search
        return this
    }

    /**
     * The response is destructured as podcasts, radios, audios, playlists, audioBooks, campaigns,
     * but items are appended in a different order: podcasts, audios, radios, playlists,
     * audiobooks, then campaigns. Every item carries its own group's numresults. A group whose
     * results are null adds nothing.
     */
    override fun getData(): Single<List<SearchItem>> {
        return mService.search(userPreferences.session, search).map { (podcasts, radios, audios, playlists, audioBooks, campaigns) ->
            val items = mutableListOf<SearchItem>()
            podcasts?.results?.let { results ->
                val totalResults = podcasts!!.numresults
                results.forEach { items.add(SearchItem(totalResults, it, false)) }
            }
            audios?.results?.let { results ->
                val totalResults = audios!!.numresults
                results.forEach { items.add(SearchItem(totalResults, it)) }
            }
            radios?.results?.let { results ->
                val totalResults = radios!!.numresults
                results.forEach { items.add(SearchItem(totalResults, it)) }
            }
            playlists?.results?.let { results ->
                val totalResults = playlists!!.numresults
                results.forEach { items.add(SearchItem(totalResults, it)) }
            }
            audioBooks?.results?.let { results ->
                val totalResults = audioBooks!!.numresults
                // Audiobooks are podcast items flagged with true
                results.forEach { items.add(SearchItem(totalResults, it, true)) }
            }
            campaigns?.results?.let { results ->
                val totalResults = campaigns!!.numresults
                results.forEach { items.add(SearchItem(totalResults, it)) }
            }

            items
        }
    }

    /**
     * Every endpoint shares the base URL and picks its operation through the function query
     * parameter; the session id travels as a Long.
     */
    interface Service {

        @GET("?function=getSuggestedSearches")
        fun getSuggestedSearches(@Query("session") userId: Long): Single<List<String>>

        @GET("?function=getSuggestions&format=json")
        fun getSuggestionsByWord(@Query("session") userId: Long,
                                 @Query("word") word: String?): Single<List<SuggestionItem>>

        @GET("?function=getSearchSummary&format=json")
        fun search(@Query("session") userId: Long,
                   @Query("search") search: String?): Single<SearchResponse>

        @FormUrlEncoded
        @POST("?function=setSuggestionClick&format=json")
        fun sendSuggestionClick(@Field("word") word: String,
                                @Field("action") action: String,
                                @Field("position") position: Int?,
                                @Field("type") type: String?,
                                @Field("id") itemId: Long?,
                                @Field("session") userId: Long): Single<ApiResponse>
    }

}
