/*
 * Fragment pager with two fixed pages, backed by SubscriptionsPodcastFragment and
 * SubscriptionAudiosFragment. Each fragment is created in getItem when the base
 * FragmentPagerAdapter asks for it.
 */
package app.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.mysubscriptions.SubscriptionAudiosFragment
import subscriptions.SubscriptionsPodcastFragment

class SubscriptionsPagerAdapter(private val context: Context, private val fm: FragmentManager, private val titles: List<String>, private val showTabs: Boolean) : FragmentPagerAdapter(fm) {
    private var mCurrentPrimaryItem: Fragment? = null

    override fun getCount(): Int = 2

    /**
     * Missing titles fall back to an empty string; for example, a one-entry list leaves page 1
     * untitled.
     */
    override fun getPageTitle(position: Int): CharSequence? = if (position < titles.size) titles[position] else ""

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        // Records the fragment now shown as primary before the base class handles it.
        if (mCurrentPrimaryItem != item) {
            mCurrentPrimaryItem = item as Fragment
        }
        super.setPrimaryItem(container, position, item)
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> SubscriptionsPodcastFragment()
            1 -> SubscriptionAudiosFragment()
            else -> Fragment()
        }
    }
}
