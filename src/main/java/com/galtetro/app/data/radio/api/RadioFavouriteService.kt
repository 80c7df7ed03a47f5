/*
 * Fetches the session user's favourite radios as a single unpaged list through the v4 adapter, and
 * exposes them as an ItemSource.
 */
package com.galtetro.app.data.radio.api

import android.content.Context
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Radio
import com.galtetro.core.user.UserPreferences
import datasource.ItemSource
import io.reactivex.Single
import javax.inject.Inject
import retrofit2.http.GET
import retrofit2.http.Query

class RadioFavouriteService : BaseService(), ItemSource<Radio> {

  private val service by lazy { adapterV4.create(Service::class.java) }

  @Inject lateinit var prefs: UserPreferences
  @Inject lateinit var context: Context

  /**
   * The session is read each time getData is called, so prefs must already be injected; no page
   * parameter is sent.
   */
  override fun getData(): Single<List<Radio>> =
      service.getFavouritesRadios(session = prefs.session)

  interface Service {

    @GET("?function=getFavouriteRadios&format=json")
    fun getFavouritesRadios(
      @Query("session") session: Long
    ): Single<List<Radio>>
  }
}
