package app.home

import app.home.section.HomeSection
import com.galtetro.app.model.AudioView
import identity.Identifiable

/**
 * Content of a section made of [AudioView] items
 */
interface AudioSectionContent : SearchSection, Identifiable<String>  {

    /**
     * AudioSection uses this as its id.
     */
    val name: String

    val items: List<AudioView>

    val position: Int

    /**
     * AudioSection declares this as var.
     */
    val strategy: HomeSection
}
