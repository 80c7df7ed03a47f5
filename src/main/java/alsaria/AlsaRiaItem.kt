/*
 * Holds either a header or a section DTO in one item type; each constructor sets at most one of
 * the two nullable fields.
 */
package alsaria

import com.galtetro.app.alsaria.data.model.AlsaRiaHeaderDto
import com.galtetro.app.alsaria.data.model.AlsaRiaSectionDto

class AlsaRiaItem {

    var header: AlsaRiaHeaderDto? = null
    var section: AlsaRiaSectionDto? = null

    constructor()

    constructor(headerDto: AlsaRiaHeaderDto) {
        this.header = headerDto
    }

    constructor(sectionDto: AlsaRiaSectionDto) {
        this.section = sectionDto
    }

    /**
     * Header is checked first, so it wins if both fields get set.
     */
    override fun toString(): String = when {
        header != null -> "AlsaRiaHeaderDto Item: $header"
        section != null -> "AlsaRiaSectionDto Item: $section"
        else -> "unknown"
    }
}
