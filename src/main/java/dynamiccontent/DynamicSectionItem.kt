/*
 * Models every row kind a dynamic content list can show as one sealed hierarchy, and each subclass
 * reports a fixed format value and an index. Content rows (podcast, playlist, alert, audio) take
 * their position through the base constructor and also implement DynamicItem, so they can sit in a
 * section's item list. Section rows wrap a DynamicSection and read their index from its position,
 * while the header reads it from its header model. Equality is narrowed to one identifying key per
 * kind, so two rows can be equal while their other fields differ.
 */
package dynamiccontent

import app.home.SelectableAudioView
import com.galtetro.app.dynamiccontent.data.model.DynamicSectionFormat
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertDto
import com.galtetro.app.dynamiccontent.presentation.model.DynamicHeaderVo
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Podcast

/**
 * position is only set by content rows; header and section rows leave it null and take index from
 * their wrapped model instead.
 */
sealed class DynamicSectionItem(val position: Int? = null) {

    /** Marks an item that the list dividers give no vertical offset. */
    interface NoSpacingItem

    abstract val format: DynamicSectionFormat
    abstract val index: Int

    class PodcastItem(
        val podcast: Podcast,
        position: Int
    ) : DynamicSectionItem(position), DynamicItem {

        override val format: DynamicSectionFormat
            get() = DynamicSectionFormat.PODCAST_ITEM

        /**
         * The constructor takes a non-null Int, so position is always set here and the -1 fallback
         * is not reached.
         */
        override val index: Int
            get() = position ?: -1

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            // Compares exact runtime classes rather than using is, so only another PodcastItem can
            // match.
            if (other == null || PodcastItem::class.java != other.javaClass) return false

            // Only the podcast id counts, so the same podcast at two different positions compares
            // equal.
            return (other as PodcastItem).podcast.id == podcast.id
        }

        override fun hashCode(): Int {
            // Uses the podcast id alone, matching equals.
            return podcast.id.hashCode()
        }
    }

    class PlaylistItem(
        val playlist: AudioPlaylist,
        position: Int
    ) : DynamicSectionItem(position), DynamicItem {

        override val format: DynamicSectionFormat
            get() = DynamicSectionFormat.PLAYLIST_ITEM

        override val index: Int
            get() = position ?: -1

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other == null || PlaylistItem::class.java != other.javaClass) return false

            // Matches on playlist id alone and ignores position, as PodcastItem does.
            return (other as PlaylistItem).playlist.id == playlist.id
        }

        override fun hashCode(): Int {
            // Uses the playlist id alone, matching equals.
            return playlist.id.hashCode()
        }
    }

    class AlertItem(
        val alert: DynamicAlertDto,
        position: Int
    ) : DynamicSectionItem(position), DynamicItem {

        override val format: DynamicSectionFormat
            get() = DynamicSectionFormat.ALERT_ITEM

        override val index: Int
            get() = position ?: -1

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other == null || AlertItem::class.java != other.javaClass) return false

            // Both item ids are converted with toInt before comparing, and the safe calls make two
            // alerts with a null itemId compare equal, since null == null.
            return (other as AlertItem).alert.itemId?.toInt() == alert.itemId?.toInt()
        }

        override fun hashCode(): Int {
            // Uses the item id as converted for equals; a null itemId contributes 0.
            return alert.itemId?.toInt()?.hashCode() ?: 0
        }
    }

    /**
     * Wraps an AudioView and forwards audioView, id, selection state and deselection to it, so the
     * row reflects the wrapped object's current state. It does not override equals, so two
     * AudioItems over the same audio are equal only if they are the same instance.
     */
    class AudioItem(
        audioView: AudioView,
        position: Int
    ) : DynamicSectionItem(position), SelectableAudioView, DynamicItem {

        private val source: AudioView = audioView

        /**
         * Returns the wrapped object's own audioView property, not the wrapped object itself.
         */
        override val audioView: AudioView
            get() = source.audioView

        override val id: String
            get() = source.id

        override fun deselectItem() {
            source.deselectItem()
        }

        override fun selected() = source.selected()

        override val format: DynamicSectionFormat
            get() = DynamicSectionFormat.AUDIO_ITEM

        override val index: Int
            get() = position ?: -1

        override fun hashCode(): Int {
            // A null audio or null id hashes as 0 through Kotlin's nullable hashCode extension,
            // and the result is then 0.
            var result = audioView.audio?.id.hashCode()
            result = 31 * result + audioView.audio?.id.hashCode()
            return result
        }
    }

    class HeaderItem(
        val headerVo: DynamicHeaderVo
    ) : DynamicSectionItem() {

        override val format: DynamicSectionFormat
            get() = DynamicSectionFormat.HEADER

        /**
         * Header rows carry no base position, so their index comes from the header model.
         */
        override val index: Int
            get() = headerVo.position

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other == null || HeaderItem::class.java != other.javaClass) return false

            (other as HeaderItem).headerVo.let {
                // Only campaignId and title decide equality; any other header fields may differ
                // between equal headers.
                if (it.campaignId != headerVo.campaignId || it.title != headerVo.title) return false
            }

            return true
        }

        override fun hashCode(): Int {
            // Hashes the same two fields that equals compares, so equal headers share a hash.
            var result = headerVo.campaignId.hashCode()
            result = 31 * result + headerVo.title.hashCode()
            return result
        }

        override fun toString(): String {
            return "Header(headerVo=$headerVo)"
        }
    }

    //dynamic sections
    class AlertsSectionItem(val sectionVo: DynamicSection) : DynamicSectionItem() {

        /**
         * The section rows from here on share this shape: a fixed format, an index taken from the
         * section's position (-1 if never set), equality by sectionId, and a hash over sectionId
         * and format.
         */
        override val format: DynamicSectionFormat
            get() = DynamicSectionFormat.ALERTS_LIST

        override val index: Int
            get() = sectionVo.position

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other == null || AlertsSectionItem::class.java != other.javaClass) return false

            // Two wrappers around different DynamicSection instances match when the ids agree,
            // even if their items differ.
            return (other as AlertsSectionItem).sectionVo.sectionId == sectionVo.sectionId
        }

        override fun hashCode(): Int {
            // Reads the section's current sectionId and format on each call, so mutating the
            // shared DynamicSection after this row is stored in a hash-based collection changes
            // its hash.
            var result = sectionVo.sectionId.hashCode()
            result = 31 * result + sectionVo.format.hashCode()
            return result
        }

        override fun toString(): String {
            // Prints the whole section, including both item lists, so the text grows with the
            // number of items.
            return "SectionAlert(sectionVo=$sectionVo)"
        }
    }

    /**
     * The class and its format are left open, so subclasses can report another row kind while
     * reusing the sectionId equality.
     */
    open class ListItem(val sectionVo: DynamicSection) : DynamicSectionItem() {

        open override val format: DynamicSectionFormat
            get() = DynamicSectionFormat.LIST

        override val index: Int
            get() = sectionVo.position

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            // Uses javaClass instead of a fixed class, so a subclass instance never equals a plain
            // ListItem or an instance of another subclass, even with the same sectionId.
            if (other == null || javaClass != other.javaClass) return false

            return (other as ListItem).sectionVo.sectionId == sectionVo.sectionId
        }

        override fun hashCode(): Int {
            var result = sectionVo.sectionId.hashCode()
            result = 31 * result + sectionVo.format.hashCode()
            return result
        }
    }

    class GridItem(val sectionVo: DynamicSection) : DynamicSectionItem() {

        override val format: DynamicSectionFormat
            get() = DynamicSectionFormat.GRID

        override val index: Int
            get() = sectionVo.position

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other == null || GridItem::class.java != other.javaClass) return false

            return (other as GridItem).sectionVo.sectionId == sectionVo.sectionId
        }

        override fun hashCode(): Int {
            var result = sectionVo.sectionId.hashCode()
            result = 31 * result + sectionVo.format.hashCode()
            return result
        }

        override fun toString(): String {
            return "SectionGrid(sectionVo=$sectionVo)"
        }
    }

    class SurpriseMeItem(val sectionVo: DynamicSection) : DynamicSectionItem() {

        override val format: DynamicSectionFormat
            get() = DynamicSectionFormat.SURPRISE_ME

        override val index: Int
            get() = sectionVo.position

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other == null || SurpriseMeItem::class.java != other.javaClass) return false

            return (other as SurpriseMeItem).sectionVo.sectionId == sectionVo.sectionId
        }

        override fun hashCode(): Int {
            var result = sectionVo.sectionId.hashCode()
            result = 31 * result + sectionVo.format.hashCode()
            return result
        }

        override fun toString(): String {
            return "SectionSurpriseMe(sectionVo=$sectionVo)"
        }
    }

    class CarouselItem(val sectionVo: DynamicSection) : DynamicSectionItem() {

        /**
         * Collapses the section format to two row kinds: CAROUSEL stays CAROUSEL, and any other
         * value, including the NONE default or LIST, yields LIST_CAROUSEL.
         */
        override val format: DynamicSectionFormat
            get() = if (sectionVo.format == DynamicSectionFormat.CAROUSEL) DynamicSectionFormat.CAROUSEL else DynamicSectionFormat.LIST_CAROUSEL

        override val index: Int
            get() = sectionVo.position

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other == null || CarouselItem::class.java != other.javaClass) return false

            return (other as CarouselItem).sectionVo.sectionId == sectionVo.sectionId
        }

        override fun hashCode(): Int {
            var result = sectionVo.sectionId.hashCode()
            // The hash reads sectionVo.format, the raw section format, rather than the value the
            // format getter maps it to.
            result = 31 * result + sectionVo.format.hashCode()
            return result
        }

        override fun toString(): String {
            return "SectionCarousel(sectionVo=$sectionVo)"
        }
    }

    class PillCarouselItem(val sectionVo: DynamicSection) : DynamicSectionItem() {

        override val format: DynamicSectionFormat
            get() = DynamicSectionFormat.PILL_CAROUSEL

        override val index: Int
            get() = sectionVo.position

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other == null || PillCarouselItem::class.java != other.javaClass) return false

            return (other as PillCarouselItem).sectionVo.sectionId == sectionVo.sectionId
        }

        override fun hashCode(): Int {
            var result = sectionVo.sectionId.hashCode()
            result = 31 * result + sectionVo.format.hashCode()
            return result
        }

        override fun toString(): String {
            return "SectionPillCarousel(sectionVo=$sectionVo)"
        }
    }

    class StoriesItem(val sectionVo: DynamicSection) : DynamicSectionItem() {

        override val format: DynamicSectionFormat
            get() = DynamicSectionFormat.STORIES

        override val index: Int
            get() = sectionVo.position

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other == null || StoriesItem::class.java != other.javaClass) return false

            return (other as StoriesItem).sectionVo.sectionId == sectionVo.sectionId
        }

        override fun hashCode(): Int {
            var result = sectionVo.sectionId.hashCode()
            result = 31 * result + sectionVo.format.hashCode()
            return result
        }

        override fun toString(): String {
            return "SectionStories(sectionVo=$sectionVo)"
        }
    }

    /**
     * Like the other section rows, equality ignores the section's items, so content changes under
     * the same sectionId do not make two rows unequal.
     */
    class GalleryItem(val sectionVo: DynamicSection) : DynamicSectionItem() {

        override val format: DynamicSectionFormat
            get() = DynamicSectionFormat.GALLERY

        override val index: Int
            get() = sectionVo.position

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other == null || GalleryItem::class.java != other.javaClass) return false

            return (other as GalleryItem).sectionVo.sectionId == sectionVo.sectionId
        }

        override fun hashCode(): Int {
            var result = sectionVo.sectionId.hashCode()
            result = 31 * result + sectionVo.format.hashCode()
            return result
        }

        override fun toString(): String {
            return "SectionGallery(sectionVo=$sectionVo)"
        }
    }
}
