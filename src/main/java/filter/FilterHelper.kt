package filter

import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterItem
import com.galtetro.app.data.filter.model.FilterType

/** Reads the user's choices out of a screen's list of filters for the explore services' queries. */
object FilterHelper {

    /**
     * The id of the item selected in the filter of [type]; null when the list has no such filter
     * or its "clean" item (no filtering) is selected, so that the query leaves the key out.
     */
    fun getSelectedItemId(type: FilterType, filters: List<Filter>): String? =
        filters.firstOrNull { it.type == type }?.selectedItemId
            ?.takeIf { it != FilterItem.CLEAN_FILTER_ITEM_ID }
}
