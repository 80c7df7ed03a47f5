package com.galtetro.app.topic.data.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Suggestion
import com.galtetro.app.model.SuggestionType
import com.galtetro.app.topic.data.model.Category
import com.galtetro.core.user.UserPreferences
import explore.ExploreTopicsResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class TopicService(private val preferences: UserPreferences) : BaseService() {

    /**
     * The Retrofit proxy is built lazily, on the first call to any method here.
     */
    private val service by lazy { adapterV4.create(Service::class.java) }

    /**
     * Remove the given category list from the favourites by calling [Service.deleteFavouritesCategories]
     * once with the ids of all the given [Category] objects.
     * @param category list of [Category] to unfollow.
     * @return [Completable] object.
     */
    fun removeFavouriteCategories(category: List<Category>): Completable {
        // One request for the whole list: the ids are joined into a single comma-separated field,
        // and the type is the enum constant's name.
        return service.deleteFavouritesCategories(preferences.session, categoriesToIds(category), SuggestionType.CATEGORY.name)
    }

    /**
     *
     * @return a list of favourite [Category] as a [Single] observable.
     */
    fun getFavouriteCategories(): Single<List<Category>> {
        return service.getFavouritesCategories(preferences.session)
    }

    /**
     * Sets the given list of categories as favourites by calling [Service.setFavouritesCategories]
     * once with the ids of all the given [Category] objects.
     * @param category list of [Category] to follow.
     * @return [Completable] object.
     */
    fun saveFavouriteCategories(category: List<Category>): Completable {
        // Same request shape as the removal: one call with all ids comma-joined and the CATEGORY
        // type name.
        return service.setFavouritesCategories(preferences.session, categoriesToIds(category), SuggestionType.CATEGORY.name)
    }

    interface Service {

        @GET("?function=getCategoriesDatas&format=json")
        fun getExploreTopics(
            @Query("session") session: Long
        ): Single<ExploreTopicsResponse>

        @GET("?function=getMyCategories&format=json")
        fun getFavouritesCategories(@Query("session") session: Long): Single<List<Category>>

        @POST("?function=deleteSuggestionSource&format=json")
        @FormUrlEncoded
        fun deleteFavouritesCategories(
                @Field("session") session: Long,
                @Field("id") id: String,
                @Field("type") type: String): Completable

        @POST("?function=setSuggestionSource&format=json")
        @FormUrlEncoded
        fun setFavouritesCategories(
                @Field("session") session: Long,
                @Field("id") id: String,
                @Field("type") type: String): Completable

        @GET("?function=getSuggestionSources&format=json")
        fun getSuggestionSources(@Query("session") session: Long): Single<List<Suggestion>>
    }

    /**
     * Calculate the comma separated list of categories ids required by the [Service] methods.
     * Ids below 100 are sent as they are, 430 and 480 are sent as 43 and 48, any other id is skipped.
     * @param categories list where calculate the ids.
     * @return string with ids separated by comma.
     */
    private fun categoriesToIds(categories: List<Category>): String {
        // Example: ids [5, 430, 200, 480] give "5,43,48". An empty list, or one where every id is
        // skipped, gives "".
        var ids = ""
        categories
            .forEach { category ->
                 when {
                     category.id < 100 -> ids += "${category.id},"
                     category.id == 430L -> ids += "${43},"
                     category.id == 480L -> ids += "${48},"
                 }
            }
        if (ids.isNotEmpty()) {
            // Drops the trailing comma that each appended id leaves behind.
            ids = ids.substring(0, ids.length - 1)
        }
        return ids
    }
}
