/*
 * Fetches pages of one program's posts for a list source, reading the stored user session again on
 * each call. Set the program id before the first fetch, or requests send 0.
 */
package com.galtetro.app.data.community.api

import android.content.Context
import com.google.gson.Gson
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.community.Post
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource
import javax.inject.Inject

class CommunityService : BaseService(), ListSource<Post> {

  interface Service {
    @GET("?function=getProgramPosts&format=json")
    fun getPosts(@Query("session") session: Long,
                 @Query("idProgram") idProgram: Long,
                 @Query("page") page: Int,
                 @Query("limit") limit: Int): Single<List<Post>>
  }

  @Inject lateinit var mContext: Context
  private val service: Service = adapterV4.create(Service::class.java)

  private var idProgram = 0L
  fun setIdProgram(idProgram: Long): CommunityService {
    this.idProgram = idProgram
    return this
  }

  override fun getData(i: Int): Single<List<Post>> {
    val session = UserPreferences(mContext, Gson()).session
    // The incoming index counts from zero and the endpoint's page counts from one, so i = 0
    // requests page 1 with 20 posts.
    return service.getPosts(session, idProgram, i + 1, 20)
  }
}
