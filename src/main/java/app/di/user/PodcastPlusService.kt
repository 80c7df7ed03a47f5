/*
 * Retrofit-backed access to podcast plus endpoints. It implements the API interface by delegating
 * to a lazily created proxy. The convenience methods fill in the user id from the stored session
 * and fixed defaults. Every method returns an unexecuted Call, so the caller must execute or
 * enqueue it.
 */
package app.di.user

import com.galtetro.app.api.BaseService
import com.galtetro.app.data.plus.api.PodcastPlusApi
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.purchases.CancelResponse
import com.galtetro.core.user.UserPreferences
import retrofit2.Call

class PodcastPlusService(private val userPreferences: UserPreferences) : BaseService(), PodcastPlusApi {
    /**
     * The proxy is built from adapterV4 on first use, not at construction.
     */
    private val api by lazy {
        adapterV4.create(PodcastPlusApi::class.java)
    }

    fun cancelCurrentContract(): Call<CancelResponse> {
        // Cancels the fixed plan id 8 for the session user; other plans need cancelContract
        // directly.
        return cancelContract(userPreferences.session, 8)
    }

    override fun cancelContract(idUser: Long, singlePlanId: Int): Call<CancelResponse> {
        return api.cancelContract(idUser, singlePlanId)
    }

    fun checkCurrentCancelContract(singlePlanId: Int): Call<CancelResponse> {
        return checkCancelContract(userPreferences.session, singlePlanId)
    }

    override fun checkCancelContract(idUser: Long, singlePlanId: Int): Call<CancelResponse> {
        return api.checkCancelContract(idUser, singlePlanId)
    }

    fun fetchTopPodcastPlus(): Call<List<Podcast>> {
        // Requests the first page of 60 items with no subject or search filter and idSubject 1.
        return getTopPodcastPlus(
            subject = null,
            idSubject = 1,
            search = null,
            idUser = userPreferences.session,
            page = 1,
            elements = 60
        )
    }

    override fun getTopPodcastPlus(
        subject: Long?,
        idSubject: Int,
        search: String?,
        idUser: Long,
        page: Long,
        elements: Long
    ): Call<List<Podcast>> {
        return api.getTopPodcastPlus(subject, idSubject, search, idUser, page, elements)
    }
}
