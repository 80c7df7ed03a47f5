package app.zenbevik.data

import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.zenbevik.data.api.ZenbevikApi
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import retrofit2.Response

/**
 * Every call reads the session from userPreferences at call time, so a changed session applies to
 * the next request without rebuilding this repository.
 */
class ZenbevikRepository(private val userPreferences: UserPreferences, private val retrofitFactory: RetrofitFactory) {

    /**
     * Built on first use from adapterV4, so constructing the repository does no Retrofit work.
     */
    private val zenbevikApi: ZenbevikApi by lazy {
        retrofitFactory.adapterV4.create(ZenbevikApi::class.java)
    }

    /**
     * Returns the raw Response: HTTP error statuses come back for the caller to check instead of
     * being thrown.
     */
    suspend fun createJallaro(zenbevik: ZenbevikModel): Response<ZenbevikModel> {
        return zenbevikApi.createZenbevik(
                session = userPreferences.session,
                audioId = zenbevik.audioId,
                position = zenbevik.position,
                description = zenbevik.description
        )
    }

    suspend fun updateZenbevik(zenbevik: ZenbevikModel): Response<ZenbevikModel> {
        return zenbevikApi.updateZenbevik(
                session = userPreferences.session,
                zenbevikId = zenbevik.id.toLong(),
                audioId = zenbevik.audioId,
                position = zenbevik.position,
                description = zenbevik.description
        )
    }

    suspend fun getAudioPodmarks(audioId: Long): Response<List<ZenbevikModel>> {
        return zenbevikApi.getAudioZenbevikList(
            session = userPreferences.session,
            audioId = audioId
        )
    }

    suspend fun deleteZenbevik(zenbevik: ZenbevikModel): Response<ApiResponse> {
        return zenbevikApi.deleteZenbevik(
            session = userPreferences.session,
            audioId = zenbevik.audioId,
            zenbevikId = zenbevik.id.toLong()
        )
    }

    /**
     * page may be null and is passed on unchanged; pageSize is always sent.
     */
    suspend fun getAllPodmarks2(page: Int?, pageSize: Int): Response<List<ZenbevikModel>> {
        return zenbevikApi.getAllPodmarks(
            session = userPreferences.session,
            page = page,
            size =  pageSize,
        )
    }

    suspend fun searchPodmarks2(query: String, page: Int?, pageSize: Int): Response<List<ZenbevikModel>> {
        return zenbevikApi.searchPodmarks(
            session = userPreferences.session,
            query = query,
            page = page,
            size =  pageSize,
        )
    }


}
