/*
 * Open themed options that follow the dark mode flag and report SRS events.
 */
package app.player.injection

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

open class SrsAudioOptions constructor(): ThemedAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.SRS



}
