/*
 * Fetches a single radio by id once. The id is read when createSource runs and stays 0 until setId
 * is called.
 */
package app.radio

import com.galtetro.app.model.Radio
import app.presenter2.SingleUseCase
import app.radio4.RadioRepository
import io.reactivex.Single

class RadioByIdSingle(private val mRepository: RadioRepository) :
        SingleUseCase<Radio>() {

    private var id: Long = 0

    override fun createSource(): Single<Radio> {
        return mRepository.getRadio(id)
    }


    fun setId(id: Long) = apply { this.id = id }
}
