/*
 * Holds one block of mixed content in four nullable slots: a header, a section, a subscription
 * list or a liked-radio list. Each constructor or factory method fills at most one slot, and
 * toString reports the first slot that is set.
 */
package app.lansarix

import com.galtetro.app.lansarix.data.model.LansaRixHeaderDto
import com.galtetro.app.lansarix.data.model.LansaRixSectionDto
import com.galtetro.app.model.Radio
import com.galtetro.app.model.Subscription

/**
 * Class for hold different types of blocs based on type
 */
class LansaRixContent {

    var headerDto: LansaRixHeaderDto? = null
    var sectionDto: LansaRixSectionDto? = null
    var subscriptions: List<Subscription>? = null
    var likedRadios: List<Radio>? = null

    /**
     * Leaves every slot null, and the other constructors and the factory methods build on it.
     */
    constructor() { }

    constructor(headerDto: LansaRixHeaderDto) : this() {
        this.headerDto = headerDto
    }

    constructor(sectionDto: LansaRixSectionDto) : this() {
        this.sectionDto = sectionDto
    }

    companion object Factory {
        fun createWithSubscriptions(subscriptions: List<Subscription>): LansaRixContent {
            val content = LansaRixContent()

            content.subscriptions = subscriptions

            return content
        }

        fun createWithRadios(likedRadios: List<Radio>): LansaRixContent {
            val content = LansaRixContent()

            content.likedRadios = likedRadios

            return content
        }
    }

    /**
     * Checks the slots in the order header, section, subscriptions, radios. The return inside each
     * run leaves toString at once, so a later slot is never shown while an earlier one is set. If
     * all four slots are null, the result is "unknown".
     */
    override fun toString(): String {
        return headerDto?.run {
            return "LansaRixHeaderDto Item: $headerDto"
        } ?: sectionDto?.run {
            return "LansaRixSectionDto Item: $sectionDto"
        } ?: subscriptions?.run {
            return "Subscriptions List: $subscriptions"
        } ?: likedRadios?.run {
            return "likedRadios List: $likedRadios"
        } ?: "unknown"
    }
}
