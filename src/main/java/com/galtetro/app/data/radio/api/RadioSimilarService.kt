/*
 * Fetches radios similar to the one currently playing, one page at a time. It asks the server for
 * radios filtered by the user's country and by the playing radio's subcategory, then wraps each
 * result as a similar-radio item.
 */
package com.galtetro.app.data.radio.api

import android.content.Context
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Radio
import com.galtetro.core.user.UserPreferences
import datasource.ListSource
import io.reactivex.Single
import javax.inject.Inject
import app.playback3.PlayerManager
import app.radio3.RadioSimilarItem
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class RadioSimilarService : BaseService(), ListSource<RadioSimilarItem> {
  private val service by lazy { adapterV4.create(Service::class.java) }

  @Inject lateinit var prefs: UserPreferences
  @Inject lateinit var context: Context

  override fun getData(page: Int): Single<List<RadioSimilarItem>> =
      run {
        // Looked up again on every page request, so if the radio changes between pages, the filter
        // changes too. With nothing playing, idSubcategory is null, which Retrofit leaves out of
        // the query, so only the country filter applies.
        val radio = PlayerManager.getInstance(context).getCurrentRadio()
        // page + 1 turns the caller's zero-based page into the server's one-based page, so page 0
        // requests page 1.
        service.getTopRadios(
            idCountry = prefs.userCountry,
            idSubcategory = radio?.subcategoryid,
            page = page + 1,
            session = prefs.session
        )
            .map { it.map { RadioSimilarItem(it, true) } }
      }

  interface Service {

    @GET("?function=getFavouriteRadios&format=json")
    fun getFavouritesRadios(
      @Query("session") session: String?
    ): Call<ArrayList<Radio>?>?

    @GET("?function=getRadiosByFilter&format=json&showid=1")
    fun getTopRadios(
      @Query("idCountry") idCountry: Int,
      @Query("idSubcategory") idSubcategory: String?,
      @Query("page") page: Int,
      @Query("session") session: Long
    ): Single<List<Radio>>
  }
}
