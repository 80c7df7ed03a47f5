/*
 * Wraps either a header or a section for a mixed list, set through the matching constructor.
 * toString checks the header first and reports "unknown" when neither is set.
 */
package com.galtetro.app.torlanor.data.model

class TorlaNorItemEntity {

    var headerDto: TorlaNorHeaderDto? = null
    var sectionDto: TorlaNorSectionDto? = null

    constructor(headerDto: TorlaNorHeaderDto) {
        this.headerDto = headerDto
    }

    constructor(sectionDto: TorlaNorSectionDto) {
        this.sectionDto = sectionDto
    }

    constructor()

    override fun toString(): String {
        return when {
            headerDto != null -> "TorlaNorHeaderDto Item: $headerDto"
            sectionDto != null -> "TorlaNorSectionDto Item: $sectionDto"
            else -> "unknown"
        }
    }
}
