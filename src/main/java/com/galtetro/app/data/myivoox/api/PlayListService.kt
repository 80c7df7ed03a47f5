/*
 * Wraps a Retrofit interface of playlist endpoints in RxJava calls that attach the stored session,
 * and serves as an item source that merges suggested playlists with the user's own. The Retrofit
 * service is built lazily from adapterV4 the first time a public method uses it. Smart-list reads
 * turn the server's string fields into filter objects. Create and edit flatten a configuration
 * back into a form field map. Follow, unfollow and delete calls discard the response body and
 * report only completion or failure.
 */
package com.galtetro.app.data.myivoox.api

import android.content.Context
import torvenor.bajoca.lib.ifNotNull
import com.google.gson.annotations.SerializedName
import com.galtetro.app.R
import com.galtetro.app.api.BaseService
import com.galtetro.app.data.playlist.model.AddAudiosToPlaylistResponse
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioDurationSmartListFilter
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioPlaylistSearch
import com.galtetro.app.model.ContentFromSmartListFilter
import com.galtetro.app.model.LanguageSmartListFilter
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.model.StaticCategoriesEnum
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.errorIfStatus
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.app.model.Stat
import com.galtetro.core.user.UserPreferences
import datasource.ItemSource
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class PlayListService(
    val prefs: UserPreferences,
    private val context: Context
) : BaseService(), ItemSource<AudioPlaylistSearch> {

    /**
     * Single.zip emits only after both requests succeed. If either request fails, the whole Single
     * fails and no partial list is emitted.
     */
    override fun getData(): Single<List<AudioPlaylistSearch>> {
        // Suggested playlists first, then the user's own playlists
        return Single.zip(getSuggestedPlaylists(), getUserPlaylists(0)) { t1: List<AudioPlaylist>,
                                                                          t2: List<AudioPlaylist> ->
            ArrayList<AudioPlaylist>().apply {
                // User playlists are added before suggested ones, so the merged list lists the
                // user's playlists first.
                addAll(t2)
                addAll(t1)
            }
        }.map { playlistList ->
            playlistList.map { playlist ->
                AudioPlaylistSearch(playlist).apply {
                    // The flag that getSuggestedPlaylists set is copied onto each wrapper, so
                    // search items can still tell which endpoint they came from.
                    this.isSuggested = playlist.isSuggested
                }
            }
        }
    }

    /**
     * Because of lazy, adapterV4 is not touched until the first request, and later calls reuse the
     * same proxy.
     */
    private val service by lazy {
        adapterV4.create(Service::class.java)
    }

    companion object

    /**
     * Each returned playlist is marked as suggested in place, and the same list instance is passed
     * on. getData relies on this flag.
     */
    fun getSuggestedPlaylists() : Single<List<AudioPlaylist>> {
        return service.getSuggestedPlaylists(prefs.session).map { playlists ->
            playlists.forEach { it.isSuggested = true }
            playlists
        }
    }

    fun getUserPlaylists(page: Int) : Single<List<AudioPlaylist>> {
        // Output and version are sent as fixed values. Retrofit omits a @Field whose value is
        // null, so no limit field is sent. getData only ever asks for page 0.
        return service.getListsByUser(prefs.session, page, 100, 2, null, prefs.shouldRefreshSmartList())
    }

    fun addAudiosToPlaylist(playlist: AudioPlaylist, audios: List<Audio>): Single<AddAudiosToPlaylistResponse> {
        // Tracking happens when this method is called, not when the Single is subscribed.
        AppUtils.trackAnalyticsEvent(context, Analytics.PLAYLIST, R.string.add_audio_to_playlist)
        // A null playlist id throws here synchronously instead of producing an error Single. All
        // audio ids go in one field.
        return service.addAudioToList(playlist.id!!, AppUtils.joinAudioIds(audios), prefs.session)
            .errorIfStatus {
                // The predicate flags both ERROR and CONNECTION_ERROR stats.
                it.stat == Stat.ERROR || it.stat == Stat.CONNECTION_ERROR
            }
    }

    fun setFollowPlayList(playlist: AudioPlaylist): Completable {
        // Only network or parsing failures reach the Completable, because the ApiResponse stat is
        // never inspected.
        return service.followList(prefs.session, playlist.id!!).toCompletable()
    }

    fun getPlaylistById(listId: Long): Single<AudioPlaylist> {
        // The playlist comes from the JSON "stat" key; see ResponsePlayListById.
        return service.getListById(prefs.session, listId).map { it.playList }
    }

    fun getSmartList(listId: Long): Single<SmartListConfiguration> {
        return service.getListSmart(prefs.session, listId.toString()).map {
            // A non-numeric subcat gives a null subcategory instead of an error. For example, "12"
            // is looked up as 12L, while "abc" yields null.
            val subcategory = it.subcat?.toLongOrNull()?.let { subcatId -> StaticCategoriesEnum.getSubcategory(subcatId) }
            // Lengths that are missing or not numeric become null before the duration lookup, so
            // "30" becomes 30 and "" becomes null.
            val minLengthInt = it.minLength?.toIntOrNull()
            val maxLengthInt = it.maxLength?.toIntOrNull()

            val duration = AudioDurationSmartListFilter.getItemByMinAndMax(minLengthInt, maxLengthInt)
            val language = LanguageSmartListFilter.getItemById(it.language)

            // Programs is split on commas, so "4,9" becomes ["4","9"]. A null programs value
            // becomes an empty mutable list.
            SmartListConfiguration(
                id = it.id,
                name = it.title,
                contentFrom = ContentFromSmartListFilter.getByKey(it.type),
                subscriptionSelected = it.programs?.split(",")?.toMutableList()
                    ?: mutableListOf(),
                keyword = it.keyword,
                subcategory = subcategory,
                duration = duration,
                language = language
            )
        }
    }

    fun createSmartList(conf: SmartListConfiguration): Single<AudioPlaylist> {
        // Name and contentFrom are required. When either is null, the elvis branch returns an
        // error Single and no request is made.
        return ifNotNull(conf.name, conf.contentFrom) { name, contentFrom ->
            val params = mutableMapOf<String, String>()
            // FieldMap values are strings, so numeric values are converted with toString.
            params["session"] = prefs.session.toString()
            params["name"] = name
            params["type"] = contentFrom.key
            // Missing optional fields fall back to fixed defaults: an empty keyword, language "0",
            // and 0 for both lengths and the subcategory. A configuration without a duration
            // therefore sends minLength=0 and maxLength=0.
            params["keyword"] = conf.keyword ?: ""
            params["programs"] = conf.subscriptionSelected.joinToString(",")
            params["language"] = conf.language?.key ?: "0"
            params["minLength"] = (conf.duration?.minKey ?: 0).toString()
            params["maxLength"] = (conf.duration?.maxKey ?: 0).toString()
            params["subcategory"] = (conf.subcategory?.id ?: 0L).toString()

            service.setListSmart(params)
        } ?: Single.error(IllegalStateException("Error some parameters are required"))
    }

    fun editSmartList(conf: SmartListConfiguration): Single<AudioPlaylist> {
        // Editing also requires the list id, which is sent under the "listId" key, the same key
        // getListSmart uses.
        return ifNotNull(conf.name, conf.contentFrom, conf.id) { name, contentFrom, listId ->
            val params = mutableMapOf<String, String>()
            params["session"] = prefs.session.toString()
            params["listId"] = listId.toString()
            params["name"] = name
            params["type"] = contentFrom.key
            params["keyword"] = conf.keyword ?: ""
            params["programs"] = conf.subscriptionSelected.joinToString(",")
            params["language"] = conf.language?.key ?: "0"
            params["minLength"] = (conf.duration?.minKey ?: 0).toString()
            params["maxLength"] = (conf.duration?.maxKey ?: 0).toString()
            params["subcategory"] = (conf.subcategory?.id ?: 0L).toString()

            // Apart from listId, the map is built the same way as in createSmartList, so a change
            // to one method's keys or defaults needs the same change in the other.
            service.editListSmart(params)
        } ?: Single.error(IllegalStateException("Error some parameters are required"))
    }

    fun deletePlaylist(playlist: AudioPlaylist): Completable {
        return service.deletePlaylist(prefs.session, playlist.id.toLong()).toCompletable()
    }

    fun unfollowPlaylist(playlist: AudioPlaylist): Completable {
        return service.unfollowList(prefs.session, playlist.id!!).toCompletable()
    }

    /**
     * Each path is a query string resolved against adapterV4's base URL. The function parameter
     * selects the server operation and format=json selects JSON.
     */
    interface Service {
        @FormUrlEncoded
        @POST("?function=addAudioToList&format=json")
        fun addAudioToList(
            @Field("list_fklist") listId: Long,
            @Field("list_fkaudio") audioId: String,
            @Field("session") session: Long
        ): Single<AddAudiosToPlaylistResponse>

        @GET("?function=getSuggestedLists&format=json")
        fun getSuggestedPlaylists(@Query("session") session: Long): Single<List<AudioPlaylist>>

        @FormUrlEncoded
        @POST("?function=getListsByUser&format=json")
        fun getListsByUser(
            @Field("session") session: Long,
            @Field("pag") page: Int,
            @Field("output") output: Int,
            @Field("version") versionNumber: Int,
            @Field("limit") limit: Int?,
            @Field("refreshSmartList") refreshSmartList: Boolean
        ): Single<List<AudioPlaylist>>

        @FormUrlEncoded
        @POST("?function=followList&format=json")
        fun followList(@Field("session") session: Long, @Field("list_id") listId: Long): Single<ApiResponse>

        @FormUrlEncoded
        @POST("?function=setListSmart&format=json")
        fun setListSmart(@FieldMap() conf: Map<String, String>): Single<AudioPlaylist>

        @FormUrlEncoded
        @POST("?function=editListSmart&format=json")
        fun editListSmart(@FieldMap() conf: Map<String, String>): Single<AudioPlaylist>

        @FormUrlEncoded
        @POST("?function=removeList&format=json")
        fun deletePlaylist(@Field("session") session: Long, @Field("list_id") listId: Long): Single<ApiResponse>

        @FormUrlEncoded
        @POST("?function=getListById&format=json")
        fun getListById(@Field("session") session: Long, @Field("list_id") listId: Long): Single<ResponsePlayListById>

        @FormUrlEncoded
        @POST("?function=unfollowList&format=json")
        fun unfollowList(@Field("session") session: Long, @Field("list_id") listId: Long): Single<ApiResponse>

        @FormUrlEncoded
        @POST("?function=getListSmart&format=json")
        fun getListSmart(@Field("session") session: Long, @Field("listId") listId: String): Single<SmartListConfigurationResponse>
    }

    /**
     * Numeric-looking fields arrive as strings, and getSmartList parses them.
     */
    data class SmartListConfigurationResponse(
            @SerializedName("id") val id: Long,
            @SerializedName("title") val title: String,
            @SerializedName("type") val type: String,
            @SerializedName("programs") val programs: String?,
            @SerializedName("keyword") val keyword: String?,
            @SerializedName("language") val language: String?,
            @SerializedName("subcat") val subcat: String?,
            @SerializedName("minLength") val minLength: String?,
            @SerializedName("maxLength") val maxLength: String?
    )

    /**
     * The JSON "stat" key is mapped onto playList.
     */
    data class ResponsePlayListById(
        @SerializedName("stat") val playList: AudioPlaylist
    )
}
