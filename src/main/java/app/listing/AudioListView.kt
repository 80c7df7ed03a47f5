/*
 * Contract for an audio list screen: its section, display mode, provider strategy, tracking,
 * navigation and position.
 */
package app.listing

import androidx.fragment.app.Fragment
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.model.AudioListMode
import com.galtetro.app.model.Section
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

interface AudioListView {

    val section: Section

    /**
     * Implementers that don't override this report NORMAL.
     */
    val mode: AudioListMode
      get() = AudioListMode.NORMAL


    fun getProviderStrategy(): AudioListProviderStrategy

    fun trackEvent(eventType: Int, customFirebaseEventFactory: CustomFirebaseEventFactory)

    fun refresh2()

    fun onBackPressed2()

    fun setPosition(position: Int)

    fun showFragment(view: Fragment)

    fun openPodcast(podcastId: Long)
}
