/*
 * Holds one section of dynamic content as a mutable set of settings plus its items, with every
 * field defaulted so an instance can be built empty and filled in afterwards. Equality and hashing
 * cover all eleven fields, and the two item lists compare element by element, so whether two
 * sections match depends on how each item type defines its own equality.
 */
package dynamiccontent

import com.galtetro.app.dynamiccontent.data.model.DynamicNavigation
import com.galtetro.app.dynamiccontent.data.model.DynamicSectionFormat
import com.galtetro.app.model.Origin
import com.galtetro.core.navigation.data.model.NavigationType

/**
 * Position, item position and items per page default to -1, and format and navigation default to
 * their NONE values, so readers see these values for any field that was never assigned.
 */
class DynamicSection(
        var sectionId: String = "",
        var name: String = "",
        var description: String = "",
        var position: Int = -1,
        var itemPosition: Int = -1,
        var itemsPerPage: Int = -1,
        var format: DynamicSectionFormat = DynamicSectionFormat.NONE,
        var navigation: DynamicNavigation = DynamicNavigation(NavigationType.NONE, ""),
        var itemList: MutableList<DynamicItem> = arrayListOf(),
        var itemListPaged: List<DynamicSectionItem> = arrayListOf(),
        var trackingOrigin: Origin = Origin.NONE
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DynamicSection) return false

        if (sectionId != other.sectionId) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (position != other.position) return false
        if (itemPosition != other.itemPosition) return false
        if (itemsPerPage != other.itemsPerPage) return false
        if (format != other.format) return false
        if (navigation != other.navigation) return false
        // List equality needs the same size and pairwise-equal elements in the same order; the
        // list implementation itself does not matter.
        if (itemList != other.itemList) return false
        if (itemListPaged != other.itemListPaged) return false
        if (trackingOrigin != other.trackingOrigin) return false

        return true
    }

    /**
     * Folds the fields in the same order as equals with multiplier 31, letting Int overflow wrap.
     * Every field is a var, so changing one after the section is stored in a hash-based collection
     * changes its hash.
     */
    override fun hashCode(): Int {
        var result = sectionId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + position
        result = 31 * result + itemPosition
        result = 31 * result + itemsPerPage
        result = 31 * result + format.hashCode()
        result = 31 * result + navigation.hashCode()
        result = 31 * result + itemList.hashCode()
        result = 31 * result + itemListPaged.hashCode()
        result = 31 * result + trackingOrigin.hashCode()
        return result
    }

    override fun toString(): String {
        return "DynamicSectionVo(sectionId=$sectionId, name=$name, description=$description, position=$position, itemPosition=$itemPosition, itemsPerPage=$itemsPerPage, format=$format, navigation=$navigation, itemList=$itemList, itemListPaged=$itemListPaged, trackingOrigin=$trackingOrigin)"
    }


}
