/*
 * Fixed dark look with no item id; ThemedAudioOptions returns these same values whenever the dark
 * mode flag is enabled.
 */
package app.player.injection

import com.galtetro.app.R

open class DefaultAudioOptions constructor(): BaseAudioOptions() {

    override val menuRes: Int
        get() = R.menu.multi_audio_options_black

    override val backIconRes: Int
        get() = R.drawable.back_arrow_light

    override val itemId: Long?
        get() = null

    override val textColorRes: Int
        get() = R.color.white

    override val backgroundColorRes: Int
        get() = R.color.black
}
