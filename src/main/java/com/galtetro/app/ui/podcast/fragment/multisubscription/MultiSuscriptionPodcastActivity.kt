/*
 * Hosts the multi-subscription fragment in its own screen. createIntent packs an origin podcast
 * and a list of related podcasts into intent extras, and getFragment later reads both back to
 * build the fragment, yielding no fragment when either extra is absent. The screen slides up from
 * the bottom on entry and back down on exit, and uses an alternative theme only when the matching
 * user preference flag is set.
 */
package com.galtetro.app.ui.podcast.fragment.multisubscription

import android.content.Context
import android.content.Intent
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.ui.activity.ContentActivity
import torvenor.bajoca.lib.ifNotNull

/**
 * Activity where is instanced the [MultiSuscriptionPodcastFragment]
 */
class MultiSuscriptionPodcastActivity : ContentActivity() {

    private var firstLoad = true

    companion object {

        /**
         * Creates the Intent to launch [MultiSuscriptionPodcastActivity]
         */
        fun createIntent(context: Context, podcastOrigin: Podcast, listPodcast: List<PodcastRelated>): Intent {
            val intent = Intent(context, MultiSuscriptionPodcastActivity::class.java)
            intent.putExtra("EXTRA_PODCAST_ORIGIN", podcastOrigin)
            // The list is copied into an ArrayList because putParcelableArrayListExtra accepts
            // only that type.
            intent.putParcelableArrayListExtra("EXTRA_PODCAST_RELATED", ArrayList(listPodcast))
            return intent
        }
    }

    private fun getRelatedPodcastList(): List<PodcastRelated>? {
        // The key must match the one written in createIntent, or this returns null and no fragment
        // is built.
        return intent.extras?.getParcelableArrayList("EXTRA_PODCAST_RELATED")
    }

    private fun getOriginPodcast(): Podcast? {
        return intent.extras?.getParcelable("EXTRA_PODCAST_ORIGIN")
    }

    override fun getThemeResId(): Int? {
        // Returns null when the flag is off, so the alternative theme is applied only for users in
        // that test group.
        if (userPreferences.isAlternativeDarkModeAbTest) return R.style.AppTheme_TestB
        else return null
    }

    /**
     * Enter animations of the activity
     */
    override fun getEnterAnimations(): Pair<Int, Int> =
            Pair(R.anim.slide_in_up, R.anim.stay)


    /**
     * Exit animations of the activity
     */
    override fun getExitAnimations(): Pair<Int, Int> =
            Pair(R.anim.stay, R.anim.exit_to_bottom)

    /**
     * Returns an instance of [MultiSuscriptionPodcastFragment]
     *
     * @return fragment of the activity, or null when the extras are missing
     */
    override fun getFragment(): BaseAudioFragment? {
        // The fragment is created only when both extras are present; its own arguments use
        // different keys from these intent extras.
        return ifNotNull(
                getOriginPodcast(),
                getRelatedPodcastList()
        ) { po, lpr ->
            MultiSuscriptionPodcastFragment.newInstance(po, lpr)
        }

    }
}
