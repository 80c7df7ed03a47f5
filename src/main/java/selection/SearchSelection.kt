package selection

import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.model.search.SuggestionItemType

/**
 * What the user picked in the search suggestions: either a text to search (searchText, no type)
 * or one item of the given type (searchText null, the matching item set).
 */
data class SearchSelection(
    val searchText: String?,
    val type: SuggestionItemType?,
    val podcast: Podcast? = null,
    val radio: Radio? = null,
    val playlist: AudioPlaylist? = null,
    val audio: Audio? = null
)
