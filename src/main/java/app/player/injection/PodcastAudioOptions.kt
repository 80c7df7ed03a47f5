/*
 * Open fixed black-theme options reporting podcast list events; subclasses may still override the
 * other members.
 */
package app.player.injection

import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

open class PodcastAudioOptions constructor(): DefaultAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.PodcastAudioList
}
