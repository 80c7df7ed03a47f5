/*
 * Fixed black-theme options for the favourites list, swapping in the favourites menu and reporting
 * favourites list events.
 */
package app.player.injection

import com.galtetro.app.R
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class FavouritesAudioOptions constructor(): DefaultAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.FavouritesAudioList

    override val menuRes: Int
        get() = R.menu.multi_audio_options_favs_audio

}
