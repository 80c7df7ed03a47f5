/*
 * Themed options that follow the dark mode flag and report no analytics events.
 */
package app.player.injection

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class NullEventAudioOptions: ThemedAudioOptions() {
    override val eventFactory: CustomFirebaseEventFactory?
        get() = null
}
