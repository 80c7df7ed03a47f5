package app.radio

import com.galtetro.app.model.Radio
import app.presenter2.SingleUseCase
import app.radio4.RadioRepository
import io.reactivex.Single

/**
 * Toggles the like of a radio (the radio presenters' toggleRadioLike): likes it when it is not
 * liked, removes the like otherwise, and emits the radio. with must be called before execute.
 */
class DownloadState(private val mRepository: RadioRepository) :
        SingleUseCase<Radio>() {

    private lateinit var radio: Radio

    override fun createSource(): Single<Radio> {
        return mRepository.toggleRadioLike(radio)
    }

    fun with(radio: Radio) = apply { this.radio = radio }
}
