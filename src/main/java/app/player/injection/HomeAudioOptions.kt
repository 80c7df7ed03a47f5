/*
 * Themed options that switch with the dark mode flag and report Home events.
 */
package app.player.injection

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class HomeAudioOptions constructor(): ThemedAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.Home

}
