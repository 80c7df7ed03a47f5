/*
 * Switches each look resource on the dark mode flag. When the flag is enabled, it returns
 * DefaultAudioOptions' black-background set through super. When it is disabled, it returns a light
 * set: white background, black text, grey back arrow and the plain options menu. The flag is read
 * on every property access, so a toggle takes effect on the next read rather than being fixed at
 * construction.
 */
package app.player.injection

import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import theme.FeatureRegistry

open class ThemedAudioOptions: DefaultAudioOptions() {

    override val menuRes: Int
        get() {
            return if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)) {
                super.menuRes
            } else {
                R.menu.multi_audio_options
            }
        }

    override val backIconRes: Int
        get() {
            return if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)) {
                super.backIconRes
            } else {
                R.drawable.back_arrow_grey
            }
        }

    /**
     * Already null in DefaultAudioOptions, so the item id stays null under both themes unless a
     * subclass overrides it.
     */
    override val itemId: Long?
        get() = null


    override val textColorRes: Int
        get() {
            return if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)) {
                super.textColorRes
            } else {
                R.color.black
            }
        }

    override val backgroundColorRes: Int
        get() {
            return if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)) {
                super.backgroundColorRes
            } else {
                R.color.white
            }
        }
}
