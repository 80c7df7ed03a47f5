/*
 * Supplies the three pages of a podcast pager: an audio list, related podcasts and a community
 * page, all built from the same podcast and its optional strategies. The page count is fixed at
 * three no matter how many titles are passed, so getPageTitle guards against a short title list,
 * and setPrimaryItem records whichever fragment the pager makes primary before delegating.
 */
package app.podcast.pager

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.di.podcast.PodcastAudioListFragment
import app.injection.members.RelatedPodcastFragment
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.community.CommunityFragment
import com.galtetro.app.ui.community.CommunityFragmentStrategy

class PodcastPagerAdapter(private val context: Context, fm: FragmentManager,
                          private val podcast: Podcast, private var titles: List<String>,
                          private val audioListStrategy: AudioListProviderStrategy?,
                          private val communityStrategy: CommunityFragmentStrategy?) : FragmentPagerAdapter(fm) {

    private var currentFragment: Fragment? = null

    override fun getCount(): Int {
        return 3
    }

    /**
     * Titles are matched to pages by index; for example, a two-entry list gives the third page an
     * empty title instead of an index error.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return if (position < titles.size) {
            titles.get(position)
        } else {
            ""
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        if (currentFragment != `object`) {
            currentFragment = `object` as Fragment
        }
        super.setPrimaryItem(container, position, `object`)
    }

    /**
     * Positions 0, 1 and 2 map to the audio list, related podcasts and community pages; any other
     * position yields a bare Fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> PodcastAudioListFragment.FACTORY.newInstance(podcast, audioListStrategy)
            1 -> RelatedPodcastFragment.newInstance(podcast)
            2 -> CommunityFragment.newInstance(podcast, communityStrategy)
            else -> Fragment()
        }
    }
}
