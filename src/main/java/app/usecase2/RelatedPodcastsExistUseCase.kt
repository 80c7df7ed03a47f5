/*
 * Single use case reporting whether the related podcasts service returns any data for the radio id
 * given to setRadioId.
 */
package app.usecase2

import app.presenter2.SingleUseCase
import com.galtetro.app.data.radio.api.RelatedPodcastsService
import io.reactivex.Single

class RelatedPodcastsExistUseCase constructor(private val service: RelatedPodcastsService) :
    SingleUseCase<Boolean>() {

    private var radioId: Long? = null

    fun setRadioId(id: Long) =
        apply { radioId = id }

    override fun createSource(): Single<Boolean> =
        radioId?.run {
            service.setRadioId(this)
                .getData(0)
                .map { it.isNotEmpty() }
        } ?: Single.error(IllegalStateException())
}
