/*
 * Serves one fragment per story group to a ViewPager: StoryFragment for ad groups,
 * StoryViewerFragment for the rest. The list is mutable and shared, and removeStories deletes
 * entries and then calls notifyDataSetChanged. The pager then asks getItemPosition about each
 * page, and a page is kept only if it still matches its group.
 */
package stories.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.post.StoryFragment
import app.post.StoryViewerFragment
import com.galtetro.app.stories.presentation.model.StoryGroupVo
import logging.Logger
import com.galtetro.storyviewver.customview.StoriesProgressView

class StoryPagerAdapter(
    fragmentManager: FragmentManager,
    private val storyList: MutableList<StoryGroupVo>
) : FragmentStatePagerAdapter(
    fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    override fun getCount(): Int = storyList.size

    /**
     * A page is kept only if it is a StoryItem whose stored position is in range and still holds a
     * group with the same id. For example, after index 0 is removed, a page stored at position 2
     * finds the next group there, so it returns POSITION_NONE and is rebuilt.
     */
    override fun getItemPosition(`object`: Any): Int {
        val objectAsPause = `object` as? StoriesProgressView.StoryItem
        var oldStoryPosition = objectAsPause?.getStoryPosition() ?: -1
        val oldStoryId = objectAsPause?.getStoryId()
        val isPresentAt =
            objectAsPause != null
                    && oldStoryId != null
                    && isPositionValid(oldStoryPosition)
                    && storyList[oldStoryPosition].groupId == oldStoryId
        Logger.log("StoryPager GET_ITEM_POSITION isPresentAt= $oldStoryPosition $isPresentAt")
        return if (isPresentAt) POSITION_UNCHANGED else POSITION_NONE
    }

    override fun getItem(position: Int): Fragment {
        val story = storyList[position]
        return if (story.isAd)
            StoryFragment.newInstance(
                position,
                story,
            )
        else
            StoryViewerFragment.newInstance(
                position,
                story,
            )
    }

    /**
     * finishUpdate commits the fragment transaction that instantiateItem starts, so it runs in
     * finally even if instantiation throws.
     */
    fun getFragmentAt(viewPager: ViewPager, position: Int): Fragment? {
        try {
            return instantiateItem(viewPager, position) as? Fragment
        } finally {
            finishUpdate(viewPager)
        }
    }

    fun isPositionValid(position: Int): Boolean = position < storyList.size && position >= 0

    /**
     * Indexes apply one after another to the shrinking list. For example, [1, 2] on five items
     * removes the items first at 1 and 3. An out-of-range index throws.
     */
    fun removeStories(positionList: List<Int>) {
        for (position in positionList) {
            Logger.log("StoryPager REMOVE_STORY at  $position")
            storyList.removeAt(position)
        }
        notifyDataSetChanged()
    }
}
