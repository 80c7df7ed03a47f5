/*
 * Maps each story entry to a view holder class and layout, showing unpinned story groups as
 * circular items.
 */
package alert.ui

import adapter.DataAdapter
import app.di.tracking.StoryGroupViewHolder
import app.view.ViewHolderInfo
import com.galtetro.app.R
import dynamiccontent.DynamicItem
import dynamiccontent.StoryGroup

/**
 * Story DataAdapter
 */
class StoryAdapter : DataAdapter<DynamicItem>() {

    private val layoutId = R.layout.story_item_circular

    override fun getViewHolderInfo(position: Int): ViewHolderInfo<DynamicItem> =
        when (val dynamicItem = data[position]) {
            is StoryGroup -> {
                // Pinned groups get no holder class and the empty_story layout, so they take a
                // position without showing a story; any item that is not a StoryGroup throws
                // below.
                if (dynamicItem.isPinned) {
                    ViewHolderInfo(null, R.layout.empty_story)
                } else {
                    ViewHolderInfo(StoryGroupViewHolder::class, layoutId)
                }
            }
            else -> throw IllegalArgumentException("Story items should be DynamicStoryGroupVo")
        }
}
