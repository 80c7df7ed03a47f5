/*
 * Sealed set of rows for a radio screen with section headers, the now-playing radio and similar
 * radios, each identified by a string id. Every header returns the same id, so headers tell apart
 * only through equals. Both radio rows use the radio id as text, so a now-playing and a similar
 * row for one radio share an id. They still differ under equals, because equals compares the
 * concrete class before the radio.
 */
package app.radio2

import com.galtetro.app.model.Radio
import identity.Identifiable

sealed class RadioSimilarItem : Identifiable<String> {

    /**
     * This is an instance property, but it holds the same value for every item.
     */
    val headerId = "header"

    class SectionHeader(
            val titleResId: Int,
            val isSimilar: Boolean = false
    ) : RadioSimilarItem() {
        override val id: String get() = headerId

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Header equality needs the same class, title resource and isSimilar flag.
            if (javaClass != other?.javaClass) return false

            other as SectionHeader

            if (titleResId != other.titleResId) return false

            return isSimilar == other.isSimilar
        }

        override fun hashCode(): Int {
            // Leaving isSimilar out of the hash still fits equals, because equal headers always
            // share titleResId.
            return titleResId
        }

        override fun toString(): String {
            return "SectionHeader(titleResId=$titleResId, isSimilar=$isSimilar)"
        }
    }

    class NowPlayingRadio(override val radio: Radio) : RadioSimilarItem(), RadioItem {
        /**
         * Example: a radio with id 42 gets the id "42".
         */
        override val id: String get() = radio.id.toString()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as NowPlayingRadio

            if (radio != other.radio) return false

            return true
        }

        override fun hashCode(): Int {
            return radio.hashCode()
        }
    }

    class SimilarRadio(override val radio: Radio) : RadioSimilarItem(), RadioItem {
        override val id: String get() = radio.id.toString()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as SimilarRadio

            if (radio != other.radio) return false

            return true
        }

        override fun hashCode(): Int {
            return radio.hashCode()
        }
    }
}
