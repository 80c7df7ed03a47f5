/*
 * Describes one group of stories as an immutable value. It can sit in a section's item list as a
 * DynamicItem and identify itself as AssociatedContent through its id, long id and debug label.
 * Equality and hashing cover all six fields, with storyList compared element by element.
 */
package dynamiccontent

import app.analytics3.AssociatedContent

class StoryGroup(
        val groupId: String,
        val image: String,
        val title: String,
        val isAd: Boolean,
        val isPinned: Boolean,
        val storyList: List<DynamicItem>
) : DynamicItem, AssociatedContent {

    override fun getAssociatedId(): String = groupId ?: ""

    /**
     * Always 0, because the group is identified only by its string id.
     */
    override fun getAssociatedLongId(): Long = 0

    override fun debugReference(): String = title ?: ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoryGroup) return false

        if (groupId != other.groupId) return false
        if (image != other.image) return false
        if (title != other.title) return false
        if (isAd != other.isAd) return false
        if (isPinned != other.isPinned) return false
        if (storyList != other.storyList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = groupId.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + title.hashCode()
        // Each Boolean contributes 1 or 0 to the 31-based fold.
        result = 31 * result + (if (isAd) 1 else 0)
        result = 31 * result + (if (isPinned) 1 else 0)
        result = 31 * result + storyList.hashCode()
        return result
    }

    override fun toString(): String {
        // Shows the story count rather than the stories themselves; for example, an ad group with
        // three stories prints isAd=true size=3.
        return "$groupId $title isAd=$isAd size=${storyList.size}"
    }
}
