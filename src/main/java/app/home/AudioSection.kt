/*
 * Holds a named list of audio items with its position and a replaceable strategy; its id is the
 * name.
 */
package app.home

import app.home.section.HomeSection
import com.galtetro.app.model.AudioView

/**
 * A named section holding a list of [AudioView] items
 */
class AudioSection(override val name: String,
                   override val items: List<AudioView>,
                   override val position: Int,
                   override var strategy: HomeSection) : AudioSectionContent {

    override val id: String
        get() = name

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudioSection

        // Equality checks only name and item count, so same-named sections of equal size but
        // different items are equal; hashCode mixes the same two values.
        if (other.items.size != items.size) return false
        if (other.name != name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + items.size
        return result
    }
}
