/*
 * Passes received radios to RadioLike.saveAll; as a function type, it fits stream callbacks.
 */
package app.radio4

import com.galtetro.app.model.Radio
import com.galtetro.app.model.RadioLike

internal class RadioLikeSaver : (List<Radio>) -> Unit {
    override fun invoke(radios: List<Radio>) {
        RadioLike.saveAll(radios)
    }
}
