/*
 * Themed options that follow the dark mode flag and report Explore events.
 */
package app.player.injection

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class ExploreAudioOptions constructor(): ThemedAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.Explore

}
