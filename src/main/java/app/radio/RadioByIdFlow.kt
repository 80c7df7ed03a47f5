/*
 * Observes one radio by id. The id is read when createFlowable runs, so call setRadioId first;
 * until then the id is 0.
 */
package app.radio

import com.galtetro.app.model.Radio
import app.radio4.RadioRepository
import app.usecase3.FlowableUseCase
import io.reactivex.Flowable

class RadioByIdFlow(private val mRepository: RadioRepository) :
        FlowableUseCase<Radio>() {

    private var radioId: Long = 0

    @Suppress("UNCHECKED_CAST") // the cache never emits null (Rx forbids it)
    override fun createFlowable(): Flowable<Radio> = mRepository.observeRadio(radioId) as Flowable<Radio>


    /**
     * Returns this use case so the call can be chained.
     */
    fun setRadioId(radioId: Long) = apply {
        this.radioId = radioId
    }
}
