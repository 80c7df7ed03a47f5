package com.galtetro.app.ui.podcast.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.community.CommunityFragment
import com.galtetro.app.ui.podcast.fragment.AudiosPodcastFragment

/**
 * The pages of the older podcast screen: the podcast's audios, then its community, titled by
 * [titles] in that order.
 */
class PodcastPagerAdapter(fm: FragmentManager, private val podcast: Podcast,
                          private val titles: List<String>) : FragmentPagerAdapter(fm) {

    private var currentFragment: Fragment? = null

    override fun getCount(): Int = 2

    override fun getPageTitle(position: Int): CharSequence = titles.getOrElse(position) { "" }

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> AudiosPodcastFragment.newInstance(podcast)
        else -> CommunityFragment.newInstance(podcast, null)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        currentFragment = `object` as? Fragment
        super.setPrimaryItem(container, position, `object`)
    }

    /** The page on screen, once the pager has shown one. */
    fun getCurrentFragment(): Fragment? = currentFragment
}
