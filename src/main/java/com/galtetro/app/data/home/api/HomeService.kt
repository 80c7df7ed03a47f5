/*
 * Builds the home screen's item list by calling several server functions with the stored session
 * and turning each response into HomeItemEntity values. getData gathers one Single per section,
 * adds the featured playlists only for the standard app type, hands the list to executeInParallel
 * and then to withEmptyCheck. Every section except the carousels swaps an error for an empty list,
 * so a failing call yields an empty section. userPrefs and appPrefs are lateinit and must be
 * assigned before any fetch, because every call reads userPrefs.session and the gallery call reads
 * appPrefs.
 */
package com.galtetro.app.data.home.api

import android.content.Context
import com.galtetro.app.api.BaseService
import com.galtetro.app.data.home.model.HomeCarouselItemResponse
import com.galtetro.app.data.home.model.HomeItemEntity
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioSuggestion
import com.galtetro.app.model.CarouselPlaylist
import com.galtetro.app.model.CarouselPodcast
import com.galtetro.app.model.CarouselRadio
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.Radio
import com.galtetro.app.model.RecommendsServerResponse
import com.galtetro.app.model.Subscription
import com.galtetro.app.util.withEmptyCheck
import com.galtetro.app.data.login.data.AppType
import com.galtetro.core.common.model.MediaItemType
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.executeInParallel
import io.reactivex.Single
import app.ext.logForEach
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ItemSource

class HomeService : BaseService(), ItemSource<HomeItemEntity> {

    lateinit var userPrefs: UserPreferences

    lateinit var context: Context

    lateinit var appPrefs: AppPreferences

    /**
     * The Retrofit proxy is created once, from the base class's adapterV4, when the service is
     * constructed.
     */
    private val service = adapterV4.create(Service::class.java)

    private fun getSubscriptions() =
        service.getSuscriptions(userPrefs.session)
            .map { results -> results.map { HomeItemEntity(it) } }
            .onErrorReturn { emptyList() }

    /**
     * Flattens grouped suggestions into one entity per audio, each carrying its group's name, id,
     * numaudios and content. For example, groups holding 3 and 0 audios give 3 entities, all from
     * the first group.
     */
    fun getAudioSuggestions() =
        service.getSuggestions(userPrefs.session)
            .map { results ->
                mutableListOf<HomeItemEntity>().apply {
                    // Only logs each group name; it does not change the result.
                    results.logForEach { "getAudioSuggestions ${it.name}" }
                    results.forEach { response ->
                        response.audios.forEach {
                            val suggestion = AudioSuggestion(it, response.name, response.id, response.numaudios, response.content)
                            add(HomeItemEntity(suggestion))
                        }
                    }
                }.toList()
            }
            .onErrorReturn { emptyList() }

    fun getFavouritesRadios() =
        service.getFavouritesRadios(userPrefs.session)
            .map { results -> results.map { HomeItemEntity(it, true) } }
            .onErrorReturn { emptyList() }

    /**
     * Only the default page 0 is requested.
     */
    fun getFeaturedPlaylists() =
        service.getFeaturedPlaylists(session = userPrefs.session)
            .map { results -> results.map { HomeItemEntity(it) } }
            .onErrorReturn { emptyList() }

    fun getHomeCarousels() =
        service.getHomeCarousels(userPrefs.session).map { result ->
            mutableListOf<HomeItemEntity>().apply {
                // Keeps at most 25 carousels and 50 items from each, so at most 1250 entities.
                // Every item carries favIndex + 1, its carousel's 1-based position; items of the
                // third carousel get 3.
                result
                    .take(25)
                    .forEachIndexed { favIndex, response ->
                        when (response.type) {
                            // A null list, or a carousel type other than PODCAST, RADIO or LIST,
                            // adds nothing.
                            MediaItemType.PODCAST -> response.podcastList?.take(50)
                                ?.forEachIndexed { index, podcast ->
                                    add(HomeItemEntity(CarouselPodcast(podcast, response.name, response.carouselId, favIndex + 1), response.action))
                                }
                            MediaItemType.RADIO -> response.radioList?.take(50)
                                ?.forEachIndexed { index, radio ->
                                    add(HomeItemEntity(CarouselRadio(radio, response.name, response.carouselId, favIndex + 1), response.action))
                                }
                            MediaItemType.LIST -> response.playlistList?.take(50)
                                ?.forEachIndexed { index, playlist ->
                                    add(HomeItemEntity(CarouselPlaylist(playlist, response.name, response.carouselId, favIndex + 1), response.action))
                                }
                            else -> {}
                        }
                    }
            }.toList()
        }

    /**
     * The gallery type is chosen from appPrefs.isNewUser, so new users may get a different set.
     */
    fun getHomeGallery() =
        service.getHomeGallery(if (appPrefs.isNewUser) "NEWUSER" else "GENERAL", userPrefs.session)
            .map {
                mutableListOf<FeaturedGallery>().apply {
                    // A gallery is kept only if its title is not blank and its image, built with
                    // empty width and height, is not blank; the rest are dropped before wrapping.
                    it.forEach { gallery ->
                        if (gallery.getGalleryTitle().isNullOrBlank().not() &&
                            gallery.getGalleryImage(
                                width = "",
                                height = "",
                                userWebp = userPrefs.isUseWebpImages
                            ).isNotBlank()
                        ) {
                            add(gallery)
                        }
                    }
                }.toList()
            }
            .map { results -> results.map { HomeItemEntity(it) } }
            .onErrorReturn { emptyList() }

    fun getRecommends() =
        service.getRecommends(userPrefs.session).map { result ->
            result.recommends?.mapNotNull { it.playList }?.forEach {
                it.isSuggested = true
            }
            // Output order is recommends, then radios, then originals.
            mutableListOf<HomeItemEntity>().apply {
                addAll(result.recommends.map { HomeItemEntity(it) })
                addAll(result.radios.map { HomeItemEntity(it) })
                addAll(result.originals.map { HomeItemEntity(it) })
            }.toList()
        }.onErrorReturn { emptyList() }

    /**
     * Sections are listed as gallery, recommends, carousels, featured playlists (standard app type
     * only), favourite radios, suggestions and subscriptions, giving 6 or 7 Singles.
     */
    override fun getData() =
        mutableListOf(
            getHomeGallery(),
            getRecommends(),
            getHomeCarousels()
        ).apply {
            if (userPrefs.getAppType() == AppType.STANDARD) {
                add(getFeaturedPlaylists())
            }
            add(getFavouritesRadios())
            add(getAudioSuggestions())
            add(getSubscriptions())
        }.executeInParallel().withEmptyCheck { it.isEmpty() }

    /**
     * Each endpoint is the same base path, selected by its function query value, with format=json
     * and the session as a query parameter.
     */
    interface Service {

        @GET("?function=getSuscriptions&format=json")
        fun getSuscriptions(@Query("session") session: Long): Single<List<Subscription>>

        @GET("?function=getSuggestedAudios&format=json")
        fun getSuggestions(@Query("session") session: Long): Single<List<SuggestionsResponse>>

        @GET("?function=getFavouriteRadios&format=json")
        fun getFavouritesRadios(@Query("session") session: Long): Single<List<Radio>>

        @GET("?function=getAllPopularLists&format=json")
        fun getFeaturedPlaylists(@Query("page") page: Int = 0, @Query("session") session: Long): Single<List<AudioPlaylist>>

        @GET("?function=getHomeCarousel&format=json")
        fun getHomeCarousels(@Query("session") session: Long): Single<List<HomeCarouselItemResponse>>

        @GET("?function=getFeaturedGallery&format=json")
        fun getHomeGallery(@Query("gType") galleryType: String, @Query("session") session: Long): Single<List<FeaturedGallery>>

        @GET("?function=getRecommends&format=json")
        fun getRecommends(@Query("session") session: Long): Single<RecommendsServerResponse>
    }
}
