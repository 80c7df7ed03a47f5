/*
 * Builds a podcast's fragment and handles opening that podcast from a context.
 */
package app.listing

import android.content.Context
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.model.Podcast

interface PodcastOpener {

    fun createFragment(podcast: Podcast): BaseAudioFragment

    fun openPodcast(context: Context, podcast: Podcast)

}
