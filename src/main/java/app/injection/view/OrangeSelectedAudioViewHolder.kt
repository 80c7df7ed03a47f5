package app.injection.view

import android.view.View
import com.galtetro.app.widget.AudioStatusButton

/**
 * The orange twin of AudioStatusViewHolder: an audio row of a list where rows can be selected,
 * with the orange status theme (audios that are not fans content), marked selected.
 */
open class OrangeSelectedAudioViewHolder(
    override val containerView: View
) : AudioViewHolder(containerView) {
    init {
        setStatusTheme(AudioStatusButton.Theme.ORANGE)
        markSelected()
    }
}
