/*
 * Fixed black-background options, unaffected by dark mode, reporting events for the daily mix
 * list.
 */
package app.player.injection

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class DailyMixAudioOptions constructor(): DefaultAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.DailyMixAudioList

}
