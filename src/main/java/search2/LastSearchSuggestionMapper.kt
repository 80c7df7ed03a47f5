/*
 * Converts saved last-search records into suggestion items. Podcast and radio records keep their
 * payload, and every other type becomes UNKNOWN with no payload.
 */
package search2

import com.galtetro.app.model.search.SuggestionItem
import com.galtetro.app.model.search.SuggestionItemType
import com.galtetro.app.search.data.model.LastSearchDto
import com.galtetro.app.search.data.model.LastSearchItemType
import converter.ListConverter

class LastSearchSuggestionMapper : ListConverter<LastSearchDto, SuggestionItem>() {

    /**
     * Only records whose search text is non-empty are accepted.
     */
    override fun accepts(dto: LastSearchDto): Boolean {
        return dto.search.isNotEmpty()
    }

    override fun transform(dto: LastSearchDto): SuggestionItem {
        val item = SuggestionItem()
        val type = dto.type
        // Only the payload that matches the type is copied, so a podcast record never carries a
        // radio value.
        when (type) {
            LastSearchItemType.PODCAST -> {
                item.type = SuggestionItemType.PODCAST
                item.podcast = dto.podcast
            }
            LastSearchItemType.RADIO -> {
                item.type = SuggestionItemType.RADIO
                item.radio = dto.radio
            }
            else -> {
                item.type = SuggestionItemType.UNKNOWN
            }
        }
        return item
    }
}
