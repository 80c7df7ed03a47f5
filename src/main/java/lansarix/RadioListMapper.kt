/*
 * Wraps the whole favourite radios list into one LansaRixContent entry for the repository.
 */
package lansarix

import app.lansarix.LansaRixContent
import com.galtetro.app.model.Radio

internal object RadioListMapper : Function1<List<Radio>, List<LansaRixContent>> {
    override fun invoke(results: List<Radio>): List<LansaRixContent> {
        return listOf(LansaRixContent.createWithRadios(results))
    }
}
