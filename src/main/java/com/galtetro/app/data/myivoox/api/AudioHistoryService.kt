/*
 * Loads the user's listened-audio history page by page and removes audios from it on the server,
 * then resets local playback progress for the removed ones. The Retrofit Service is created lazily
 * from adapterV4. Each request reads the session from prefs, so prefs must be injected before any
 * call or the lateinit access throws. getData delegates to getListenedPage, which makes the
 * service usable as a ListSource.
 */
package com.galtetro.app.data.myivoox.api

import android.content.Context
import com.activeandroid.query.Select
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.api.BaseService
import datasource.ListSource
import com.galtetro.app.util.toCompletableService
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioProgress
import app.playback3.PlayerManager
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class AudioHistoryService(val context: Context) : BaseService(), ListSource<Audio> {

    private val service by lazy { adapterV4.create(Service::class.java) }

    @Inject
    lateinit var prefs: UserPreferences

    fun deleteAll(audioList: List<Audio>): Completable {
        // Ids are sent as one comma-separated field, so audios 5 and 9 become "5,9".
        val ids = audioList.map(Audio::getId).joinToString(separator = ",", transform = { it.toString() })
        return service.deleteFromListened(prefs.session, ids)
                .doOnSuccess { response ->
                    if (response.isSuccess()) {
                        // Local resets run only when the server reports success, so a failed
                        // delete leaves saved progress untouched.
                        audioList.forEach {
                            // The audio currently in the player keeps its progress
                            if (it.id != PlayerManager.getInstance(GaltetroApplication.instance).playbackStatus.audioId) {
                                it.playProgress = 0
                                it.playPosition = 0
                                it.lastListenDate = System.currentTimeMillis()
                                it.saveAudio(context, true)

                                // Looks up the progress row whose _id matches the audio id; the
                                // result is null when no row exists, and the update is then
                                // skipped.
                                val audioProgress = Select().from(AudioProgress::class.java).where("_id=?", it.id).executeSingle<AudioProgress>()

                                if (audioProgress != null) {
                                    audioProgress.second = 0
                                    // updatedAt is stored in seconds, while lastListenDate above
                                    // is in milliseconds.
                                    audioProgress.updatedAt = System.currentTimeMillis() / 1000
                                    audioProgress.save()
                                }
                            }
                        }
                    }
                }
                .toCompletableService()
    }

    /**
     * The caller's page index is zero-based and the server's is one-based, so page 0 requests page
     * 1.
     */
    fun getListenedPage(page: Int) = service.getListenedAudios(prefs.session, page + 1)

    override fun getData(page: Int) = getListenedPage(page)

    interface Service {
        @FormUrlEncoded
        @POST("?function=deleteFromHistory&format=json")
        fun deleteFromListened(@Field("session") sessionId: Long, @Field("audiolist") ids: String): Single<ApiResponse>

        @GET("?function=getListenedAudios&format=json")
        fun getListenedAudios(@Query("session") sessionId: Long,
                              @Query("page") page: Int
        ): Single<List<Audio>>
    }
}
