/*
 * Unwraps a similar-radio item into its radio and sets that radio's car-mode flag in place from
 * the constructor value.
 */
package radio

import app.radio2.RadioItem
import app.radio3.RadioSimilarItem
import com.galtetro.app.model.Radio
import transformer.BaseTransformer

class RadioCarModeTransformer(private val carMode : Boolean) : BaseTransformer<RadioItem, RadioSimilarItem>(){

    override fun transform(dataEntity: RadioSimilarItem): RadioItem =
        dataEntity.radio.apply { this.isCarMode = this@RadioCarModeTransformer.carMode }

}
