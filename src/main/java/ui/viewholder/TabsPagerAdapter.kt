/*
 * Supplies a view pager with two fixed tabs: the topic list at position 0 and favourite topics at
 * position 1. Tab titles are read by position from the given list. The fragment that was last made
 * primary is remembered before the base class handles it.
 */
package ui.viewholder

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import topics2.FavouriteTopicListFragment
import topics2.TopicListFragment

class TabsPagerAdapter(
    private val context: Context,
    private val fm: FragmentManager,
    private val titles: List<String>
) : FragmentPagerAdapter(fm) {

    private var fragment: Fragment? = null

    override fun getItem(position: Int): Fragment {

        return when (position) {
            0 -> TopicListFragment.create()
            1 -> FavouriteTopicListFragment.create()
            else -> Fragment()
        }
    }

    override fun getCount(): Int {
        return 2 // number of tabs
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A missing title becomes empty; for example, a one-title list gives position 1 an empty
        // title.
        return if (position < titles.size) titles[position] else ""
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, any: Any) {

        if (fragment != any) {
            fragment = any as Fragment
        }
        super.setPrimaryItem(container, position, any)
    }
}
