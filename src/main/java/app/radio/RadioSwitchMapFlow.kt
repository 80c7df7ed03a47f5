/*
 * Follows whichever radio is current. Each new current radio drops the previous per-id stream and
 * switches to observing that radio by its id.
 */
package app.radio

import com.galtetro.app.model.Radio
import app.radio4.RadioRepository
import app.usecase3.FlowableUseCase
import io.reactivex.Flowable

class RadioSwitchMapFlow(val repository: RadioRepository) :
        FlowableUseCase<Radio>() {

    override fun createFlowable(): Flowable<Radio> = repository.observeCurrentRadio()
            .switchMap { repository.observeRadio(it.id) }

}
