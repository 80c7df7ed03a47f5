/*
 * Open fixed black-theme options reporting events for the all-audio search results.
 */
package app.player.injection

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

open class SearchResultsAudioOptions constructor(): DefaultAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.SearchResAllAudios
}
