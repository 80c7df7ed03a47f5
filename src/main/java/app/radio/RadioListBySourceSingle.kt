/*
 * Loads the radio list once from the chosen DataSource, which is read when createSource runs.
 */
package app.radio

import com.galtetro.app.model.DataSource
import com.galtetro.app.model.Radio
import app.presenter2.SingleUseCase
import app.radio4.RadioRepository
import io.reactivex.Single

class RadioListBySourceSingle(private val mRepository: RadioRepository) :
        SingleUseCase<List<Radio>>() {

    /**
     * Stays CLOUD unless setSource changes it. setSource returns this use case for chaining.
     */
    private var source: DataSource = DataSource.CLOUD

    override fun createSource(): Single<List<Radio>> {
        return mRepository.getRadios(source)
    }


    fun setSource(source: DataSource) = apply { this.source = source }
}
