/*
 * A use case whose Flowable is the repository's stream of the current radio, passed through
 * unchanged.
 */
package app.radio

import com.galtetro.app.model.Radio
import app.radio4.RadioRepository
import app.usecase3.FlowableUseCase
import io.reactivex.Flowable

class NowPlayingRadioFlow(private val repository: RadioRepository) :
        FlowableUseCase<Radio>() {

    override fun createFlowable(): Flowable<Radio> = repository.observeCurrentRadio()

}
