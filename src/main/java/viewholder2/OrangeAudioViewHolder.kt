/*
 * Audio cell with the orange status-button theme; its init sets the theme and then calls
 * bindPresenter, as the base class requires.
 */
package viewholder2

import android.view.View
import com.galtetro.app.widget.AudioStatusButton

/**
 * Holder for audio cell
 */
class OrangeAudioViewHolder(containerView: View) : AbstractAudioViewHolder(containerView) {

    private val containerView2: View
    override val containerView: View
        get() = containerView2

    init {
        containerView2 = containerView
        setStatusTheme(AudioStatusButton.Theme.ORANGE)
        bindPresenter()
    }
}
