/*
 * A use case that passes the repository's stream of radio lists through unchanged, so each
 * emission is a whole list.
 */
package app.radio

import com.galtetro.app.model.Radio
import app.radio4.RadioRepository
import app.usecase3.FlowableUseCase
import io.reactivex.Flowable

class RadioListFlow(private val mRepository: RadioRepository) :
        FlowableUseCase<List<Radio>>() {

    override fun createFlowable(): Flowable<List<Radio>> = mRepository.observeRadios()
}
