/*
 * Fetches podcast programs related to a given radio, one page at a time. setRadioId stores the
 * radio and returns this, so it can be chained before getData, which reads the id on every call.
 */
package com.galtetro.app.data.radio.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Podcast
import com.galtetro.core.user.UserPreferences
import datasource.ListSource
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

class RelatedPodcastsService(private val userPreferences: UserPreferences) : BaseService(),
  ListSource<Podcast> {

  private val service by lazy { adapterV4.create(Service::class.java) }
  /**
   * Stays 0 until setRadioId is called, and 0 is then sent as the radioId.
   */
  private var radioId: Long = 0

  fun setRadioId(radioId: Long): RelatedPodcastsService {
    this.radioId = radioId
    return this
  }

  /**
   * userPreferences comes in through the constructor, so unlike the injected services, nothing has
   * to be injected before paging.
   */
  override fun getData(page: Int): Single<List<Podcast>> {
    // Page is sent one-based.
    return service.getProgramsRelatedWithRadio(
        session = userPreferences.session,
        radioId = radioId,
        page = page + 1
    )
  }

  interface Service {

    @GET("?function=getProgramsRelatedWithRadio&format=json")
    fun getProgramsRelatedWithRadio(
      @Query("session") session: Long,
      @Query("radioId") radioId: Long,
      @Query("page") page: Int
    ): Single<List<Podcast>>
  }
}
