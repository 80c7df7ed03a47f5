/*
 * Supplies a fixed two-page pager of audio and podcast fragments, with titles from string
 * resources. Because it is a state adapter built with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only
 * the visible page is resumed.
 */
package app.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.galtetro.app.R
import explore.ExplorePlusAudiosFragment
import explore.ExplorePodcastPlusFragment

class PodcastPagerAdapter(
    private val context: Context,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = 2

    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> context.getString(R.string.podcast_audios)
        1 -> context.getString(R.string.search_podcast_header)
        else -> ""
    }

    /**
     * Positions other than 0 and 1 get an empty Fragment, but getCount limits the pager to those
     * two.
     */
    override fun getItem(position: Int) = when (position) {
        0 -> ExplorePlusAudiosFragment.newInstance()
        1 -> ExplorePodcastPlusFragment.create()
        else -> Fragment()
    }
}
