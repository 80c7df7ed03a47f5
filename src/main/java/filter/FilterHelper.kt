package filter

import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterItem
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.app.model.Category

/** Reads the user's choices out of a screen's list of filters for the explore services' queries. */
object FilterHelper {

    /**
     * The id of the item selected in the filter of [type]; null when the list has no such filter
     * or its "clean" item (no filtering) is selected, so that the query leaves the key out.
     */
    @JvmStatic
    fun getSelectedItemId(type: FilterType, filters: List<Filter>): String? =
        filters.firstOrNull { it.type == type }?.selectedItemId
            ?.takeIf { it != FilterItem.CLEAN_FILTER_ITEM_ID }

    /** The selected id of the filter of [type] as a number; -1 (the clean item's id) when nothing is selected. */
    @JvmStatic
    fun getIntValue(type: FilterType, filters: List<Filter>): Int =
        getSelectedItemId(type, filters)?.toIntOrNull() ?: FilterItem.CLEAN_FILTER_ITEM_ID.toInt()

    /** As [getIntValue], but null when nothing is selected, so that the query leaves the key out. */
    @JvmStatic
    fun getNullableIntValue(type: FilterType, filters: List<Filter>): Int? =
        getSelectedItemId(type, filters)?.toIntOrNull()

    /** The category selected in the filter of [type] (its id and name); null when nothing is selected. */
    @JvmStatic
    fun getCategory(type: FilterType, filters: List<Filter>): Category? {
        val filter = filters.firstOrNull { it.type == type } ?: return null
        val id = getSelectedItemId(type, filters)?.toLongOrNull() ?: return null
        val name = filter.selectedItemName ?: filter.items.firstOrNull { it.id == filter.selectedItemId }?.name
        return Category(id, name, null)
    }
}
