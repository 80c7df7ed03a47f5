package app.home

import app.player.injection.SelectionListener
import com.galtetro.app.model.AudioView
import identity.Identifiable

/**
 * An identifiable item wrapping an [AudioView] that can be selected
 */
interface SelectableAudioView : Identifiable<String>, SelectionListener {
    val audioView: AudioView

    /**
     * Reads the same flag that deselectItem clears on the wrapped view.
     */
    fun selected() = audioView.isSelected

    override fun deselectItem() {
        audioView.isSelected = false
    }
}
