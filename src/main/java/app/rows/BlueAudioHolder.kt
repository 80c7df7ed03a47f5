/*
 * Audio row with the blue status theme. Its init applies the theme, then calls setupRemoveButton,
 * which sets the base presenter.
 */
package app.rows

import android.view.View
import com.galtetro.app.widget.AudioStatusButton

class BlueAudioHolder(containerView: View) :
    AbstractAudioHolder(containerView) {

    private val itemRoot = containerView

    override val containerView: View get() { return itemRoot }

    init {
        setStatusTheme(AudioStatusButton.Theme.BLUE)
        setupRemoveButton()
    }
}
