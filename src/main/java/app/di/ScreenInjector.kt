/*
 * Declares injection for two fragments: CommunityFragment and PodcastFragment.
 */
package app.di

import com.galtetro.app.ui.community.CommunityFragment
import app.di.podcast.PodcastFragment

interface ScreenInjector {

    fun injectCommunityScreen(target: CommunityFragment)

    fun injectPodcastFragment(target: PodcastFragment)
}
