/*
 * Loads pages of audios for one subcategory from the getAudiosByWordsAndFilters endpoint through a
 * lazily built Retrofit interface. Callers set categoryId and must have prefs injected before
 * requesting a page.
 */
package com.galtetro.app.data.home.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Audio
import com.galtetro.core.user.UserPreferences
import datasource.ListSource
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import javax.inject.Inject

class AudioCategoryService : BaseService(), ListSource<Audio> {

    interface Service {

        @GET("?function=getAudiosByWordsAndFilters&format=json")
        fun getAudios(@Query("idSubcategory") idSecondaryCategory: Int,
                      @Query("page") page: Int,
                      @Query("session") session: Long,
                      @Query("origin") origin: String
        ): Single<List<Audio>>
    }

    @Inject lateinit var prefs: UserPreferences

    /**
     * Sent as idSubcategory; it stays 0 until a caller assigns it.
     */
    var categoryId: Int = 0

    private val service by lazy {
        adapterV4.create(Service::class.java)
    }

    override fun getData(index: Int): Single<List<Audio>> {
        // Turns the zero-based list index into a one-based page, so index 0 requests page 1.
        // Reading prefs before injection throws UninitializedPropertyAccessException.
        return service.getAudios(categoryId, index + 1, prefs.session, "getData - AudioCategoryService L.25")
    }
}
