/*
 * Builds the rows for a radio screen from similar-radio items. The first non-similar item gets a
 * listening header and a now-playing row. These are followed by a similar-radios header and one
 * row for each similar item.
 */
package radio

import app.radio2.RadioSimilarItem as RadioHeader
import app.radio2.RadioItem
import app.radio3.RadioSimilarItem
import com.galtetro.app.R
import transformer.ListTransformer

class RadioListTransformer : ListTransformer<RadioHeader, RadioSimilarItem>() {

    override fun transform(newData: List<RadioSimilarItem>): List<RadioHeader> {
        val similarList = mutableListOf<RadioHeader>()
        // Empty input yields an empty list with no headers.
        if (newData.isNotEmpty()) {
            val radioPlaying = newData.firstOrNull { !it.isSimilar }
            if (radioPlaying != null) {
                similarList.add(RadioHeader.SectionHeader(R.string.audio_queue_listening))
                similarList.add(RadioHeader.NowPlayingRadio(radioPlaying.radio))
            }
            similarList.add(RadioHeader.SectionHeader(R.string.similar_radios_title))
            // With a single item the similar header is still added, but no rows follow it.
            if (newData.size > 1) {
                newData.filter { it.isSimilar }.forEach {
                    similarList.add(RadioHeader.SimilarRadio(it.radio))
                }
            }
        }
        return similarList
    }
}
