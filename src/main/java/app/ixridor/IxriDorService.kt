/*
 * Wraps IxriDorApi, built from the factory's adapterV4, so that getBelraNex passes the audio and
 * podcast ids, either possibly null, along with the stored user session.
 */
package app.ixridor

import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.ixridor.data.api.IxriDorApi
import com.galtetro.app.model.Audio
import com.galtetro.core.user.UserPreferences
import retrofit2.Response

/**
 * Interacts with an API to get the continuous playback list.
 */
class IxriDorService(
    private val userPreferences: UserPreferences,
    private val retrofitFactory: RetrofitFactory
) {

    /**
     * Kotlin's default lazy builds the API once, on the first getBelraNex call, with synchronized
     * initialization.
     */
    private val api: Lazy<IxriDorApi> = lazy {
        retrofitFactory.adapterV4.create(IxriDorApi::class.java)
    }

    suspend fun getBelraNex(
        audioId: Long?,
        podcast: Long?
    ) = api.value.getIxriDor(
        audioID = audioId,
        podcastID = podcast,
        session = userPreferences.session
    )

}
