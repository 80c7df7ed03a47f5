/*
 * Builds a two-page pager for one category: page 0 shows audios and page 1 shows podcasts, both
 * created from the same Category, with page titles read from the supplied list. setPrimaryItem
 * stores the fragment being shown in currentFragment before handing the call to the base adapter.
 */
package app.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.galtetro.app.topic.data.model.Category
import explore.ExploreAudiosFragment
import explore.ExplorePodcastFragment

class CategoryPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val category: Category,
    private val titles: List<String>
) : FragmentPagerAdapter(fm) {

    private var currentFragment: Fragment? = null

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        if (currentFragment != item) {
            currentFragment = item as Fragment?
        }
        super.setPrimaryItem(container, position, item)
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        // If the titles list is shorter than the page count, the missing titles come back empty
        // instead of failing. For example, with one title, position 1 returns "".
        return if (position < titles.size) titles[position] else ""
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> ExploreAudiosFragment.newInstance(category)
            1 -> ExplorePodcastFragment.create(category)
            else -> Fragment()
        }
    }

}
