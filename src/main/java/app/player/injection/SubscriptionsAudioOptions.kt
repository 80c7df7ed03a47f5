/*
 * Themed options that follow the dark mode flag and report events through the Suscriptions
 * factory.
 */
package app.player.injection

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class SubscriptionsAudioOptions constructor(): ThemedAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.Suscriptions

}
