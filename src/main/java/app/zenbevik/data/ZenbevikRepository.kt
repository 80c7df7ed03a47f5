/*
 * Wraps the Retrofit API for zenbevik records and adds the stored session id to each request.
 * Every method is a suspend call that forwards fields of a ZenbevikModel or paging arguments. It
 * returns the raw Retrofit Response, so checking status and reading the body are left to callers.
 */
package app.zenbevik.data

import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.zenbevik.data.api.ZenbevikApi
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import retrofit2.Response

class ZenbevikRepository(private val userPreferences: UserPreferences, private val retrofitFactory: RetrofitFactory) {

    /**
     * Created on first use from the factory's adapterV4 instance and reused for later calls.
     */
    private val zenbevikApi: ZenbevikApi by lazy {
        retrofitFactory.adapterV4.create(ZenbevikApi::class.java)
    }

    /**
     * Sends the audio id, position as start and description; the model's own id is not passed.
     */
    suspend fun createJallaro(zenbevik: ZenbevikModel): Response<ZenbevikModel> {
        return zenbevikApi.createZenbevik(
                sessionId = userPreferences.session,
                idAudio = zenbevik.audioId,
                start = zenbevik.position,
                description = zenbevik.description
        )
    }

    /**
     * The model id is converted to Long for the request. The session is read from userPreferences
     * on each call, so a changed session applies to the next request.
     */
    suspend fun updateZenbevik(zenbevik: ZenbevikModel): Response<ZenbevikModel> {
        return zenbevikApi.updateZenbevik(
                sessionId = userPreferences.session,
                idZenbevik = zenbevik.id.toLong(),
                idAudio = zenbevik.audioId,
                start = zenbevik.position,
                description = zenbevik.description
        )
    }

    suspend fun getAudioPodmarks(audioId: Long): Response<List<ZenbevikModel>> {
        return zenbevikApi.getAudioZenbevikList(
            sessionId = userPreferences.session,
            idAudio = audioId
        )
    }

    suspend fun deleteZenbevik(zenbevik: ZenbevikModel): Response<ApiResponse> {
        return zenbevikApi.deleteZenbevik(
            sessionId = userPreferences.session,
            idAudio = zenbevik.audioId,
            idZenbevik = zenbevik.id.toLong()
        )
    }

    /**
     * page is passed unchanged as offset and may be null; pageSize becomes limit.
     */
    suspend fun getAllPodmarks2(page: Int?, pageSize: Int): Response<List<ZenbevikModel>> {
        return zenbevikApi.getAllPodmarks(
            sessionId = userPreferences.session,
            offset = page,
            limit =  pageSize,
        )
    }

    /**
     * Uses the same paging as getAllPodmarks2, with the query sent as text.
     */
    suspend fun searchPodmarks2(query: String, page: Int?, pageSize: Int): Response<List<ZenbevikModel>> {
        return zenbevikApi.searchPodmarks(
            sessionId = userPreferences.session,
            text = query,
            offset = page,
            limit =  pageSize,
        )
    }


}
