/*
 * Themed options whose analytics event factory is chosen by the caller.
 */
package app.player.injection

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

open class CustomEventAudioOptions constructor(override val eventFactory: CustomFirebaseEventFactory): ThemedAudioOptions()
