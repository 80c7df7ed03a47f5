/*
 * Wraps several kinds of selector rows in one sealed type, so that code switching over
 * SelectableItem must handle each subclass. The audio and section variants get their members by
 * Kotlin interface delegation to the wrapped object, while PositionItem holds only an index. Every
 * instance shares the same selector type string.
 */
package app.selector

import app.home.AudioSection
import app.home.AudioSectionContent
import app.home.SelectableAudioView
import com.galtetro.app.model.AudioView
import identity.Identifiable

sealed class SelectableItem : Identifiable<String> {

    /**
     * This is the same constant for every instance and subclass.
     */
    private val selectorType: String = "selector"

    fun getSelectorType() = selectorType

    /**
     * SelectableAudioView members are forwarded to audioView. AudioItem and AudioViewItem are
     * built the same way but are separate classes, so is checks can tell them apart.
     */
    class AudioItem(override val audioView: AudioView) : SelectableItem(),
        SelectableAudioView by audioView

    class AudioViewItem(override val audioView: AudioView) : SelectableItem(),
        SelectableAudioView by audioView

    /**
     * AudioSectionContent members are forwarded to the private section.
     */
    class SectionItem(private val section: AudioSection) : SelectableItem(),
        AudioSectionContent by section

    class PositionItem(private var position: Int) : SelectableItem() {
        /**
         * The id is always the selector type string, so any two PositionItems report the same id
         * whatever their position.
         */
        override val id: String get() = getSelectorType()

        fun getPosition() = position
    }

}
