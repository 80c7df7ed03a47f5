/*
 * Implements SubscriptionApi by handing all four parameters, in the same order, to a Retrofit
 * proxy built lazily from the inherited adapterV4. The returned Call is not run here.
 */
package app.subscription3

import com.galtetro.app.api.BaseService
import com.galtetro.app.data.evteto.api.SubscriptionApi
import com.galtetro.app.model.Audio
import retrofit2.Call

class SubscriptionService : BaseService(), SubscriptionApi {

    private val api by lazy { adapterV4.create(SubscriptionApi::class.java) }

    override fun getSubscriptionAudiosToDownload(
            userId: Long,
            type: String,
            filter: Long,
            limit: Long,
    ): Call<List<Audio>> = api.getSubscriptionAudiosToDownload(
            userId,
            type,
            filter,
            limit
    )
}
