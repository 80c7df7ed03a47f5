/*
 * Models each row a search results screen can show as one sealed type, so code that consumes the
 * rows can switch over a closed set of cases. Every subtype supplies a fixed id from the companion
 * constants, except Audio, whose id comes from the view it delegates to. The grid variants extend
 * their carousel or list parents and pass the same list, query and count up to them. The parent
 * constructor sets showGrid false and showTitle true, and then the grid init blocks turn showTitle
 * off. Every row except AdBanner and Playlist overrides equality so that only the same instance
 * matches; those two compare a few wrapped values.
 */
package com.galtetro.app.model.search

import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.model.SkeletonView
import app.home.SearchSection
import app.home.SelectableAudioView
import identity.Identifiable

/**
 * Requires each subtype to expose a String id through Identifiable; several subtypes hash that
 * constant, so all their instances share one hash.
 */
sealed class SearchItemView : Identifiable<String> {

    abstract override val id: String

    /**
     * showGrid and showTitle are mutable and can change after construction; equality is
     * identity-only and the hash depends only on items, so two Radios with equal lists share a
     * hash but compare equal only when they are the same object.
     */
    open class Radios(val items: List<Radio>, val query: String, val totalResults: Int) : SearchItemView() {
        var showGrid: Boolean = false
        var showTitle: Boolean = true

        override val id: String
            get() = FEATURED_RADIOS_ID

        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override fun hashCode(): Int {
            return items.hashCode()
        }
    }

    data class RadiosGrid(val itemsGrid: List<Radio>, val queryGrid: String, val totalResultsGrid: Int) : Radios(itemsGrid, queryGrid, totalResultsGrid) {
        init {
            // Runs after the Radios constructor has set showGrid false and showTitle true;
            // showGrid stays false and showTitle is switched off, so a new grid starts with both
            // flags false.
            showGrid = false
            showTitle = false
        }

        // Only the very same instance counts as equal
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != RadiosGrid::class.java) return false
            // The cast is to the parent type only to read the flags; the class check above already
            // guarantees the object is a RadiosGrid.
            val radios = other as Radios
            if (this.showGrid != radios.showGrid) return false
            if (this.showTitle != radios.showTitle) return false
            return false
        }

        override fun hashCode(): Int {
            // Adding 15 offsets the grid's hash from a Radios holding the same list: for a list
            // whose hash is 100, Radios gives 100 and RadiosGrid gives 115.
            return items.hashCode() + 15
        }

        override val id: String
            get() = SEARCH_RADIOS_GRID_ID

    }

    open class PlaylistCarousel(val items: List<AudioPlaylist>, val query: String, val totalResults: Int) : SearchItemView() {
        var showGrid: Boolean = false
        var showTitle: Boolean = true

        override val id: String
            get() = FEATURED_PLAYLISTS_CAROUSEL_ID

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as PlaylistCarousel
            return false
        }

        override fun hashCode(): Int {
            // Flags feed the hash through Boolean.hashCode, which is 1231 for true and 1237 for
            // false; with the default flags a list hashing to 100 gives 100 + 1237 + 1231 = 2568,
            // and flipping either flag changes the result.
            return items.hashCode() + this.showGrid.hashCode() + this.showTitle.hashCode()
        }
    }

    data class PlaylistGrid(val itemsGrid: List<AudioPlaylist>, val queryGrid: String, val totalResultsGrid: Int) : PlaylistCarousel(itemsGrid, queryGrid, totalResultsGrid) {
        init {
            showGrid = false
            showTitle = false
        }

        // Only the very same instance counts as equal
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != PlaylistGrid::class.java) return false
            val carousel = other as PlaylistCarousel
            if (this.showGrid != carousel.showGrid) return false
            if (this.showTitle != carousel.showTitle) return false
            return false
        }

        override fun hashCode(): Int {
            // Unlike the carousel, the grid ignores its flags here: the hash is the list hash plus
            // a fixed 19.
            return items.hashCode() + 19
        }

        override val id: String
            get() = FEATURED_PLAYLISTS_GRID_ID

        /**
         * Prints the grid's own constructor values, which are the same list, query and count that
         * were passed to the parent.
         */
        override fun toString(): String {
            return "PlaylistGrid(itemsGrid=$itemsGrid, queryGrid=$queryGrid, totalResultsGrid=$totalResultsGrid)"
        }

    }

    open class Podcasts(val items: List<Podcast>, val query: String, val totalResults: Int) : SearchItemView() {
        var showGrid: Boolean = false
        var showTitle: Boolean = true

        override val id: String
            get() = SEARCH_PODCAST_ID

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Podcasts
            return false
        }

        override fun hashCode(): Int {
            return items.hashCode() + this.showGrid.hashCode() + this.showTitle.hashCode()
        }
    }

    /**
     * Adds only a different id getter; it inherits the identity-only equality, the flags and the
     * flag-based hash from Podcasts.
     */
    open class Audiobooks(items: List<Podcast>, query: String, totalResults: Int) : Podcasts(items, query, totalResults) {
        override val id: String
            get() = SEARCH_AUDIOBOOKS_ID
    }

    data class PodcastsGrid(val itemsGrid: List<Podcast>, val queryGrid: String, val totalResultsGrid: Int) : Podcasts(itemsGrid, queryGrid, totalResultsGrid) {
        init {
            showGrid = false
            showTitle = false
        }

        // Only the very same instance counts as equal
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != PodcastsGrid::class.java) return false
            val podcasts = other as Podcasts
            if (this.showGrid != podcasts.showGrid) return false
            if (this.showTitle != podcasts.showTitle) return false
            return false
        }

        override fun hashCode(): Int {
            // Flags are ignored here as well: the hash is the list hash plus a fixed 17, so for a
            // list hashing to 100 the result is 117.
            return items.hashCode() + 17
        }

        override val id: String
            get() = SEARCH_PODCAST_GRID_ID

        override fun toString(): String {
            return "PodcastsGrid(itemsGrid=$itemsGrid, queryGrid=$queryGrid, totalResultsGrid=$totalResultsGrid)"
        }

    }

    data class CampaignCarousel(val campaignList: List<CustomItemDto>, val query: String, val totalResults: Int) : SearchItemView() {
        override val id: String
            get() = SEARCH_CAMPAIGN_ID

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as CampaignCarousel
            // Even when the queries match, the method falls through to false, so only the same
            // instance is equal.
            if (this.query != other.query) return false
            return false
        }

        override fun hashCode(): Int {
            // id is the fixed SEARCH_CAMPAIGN_ID, so every CampaignCarousel has the same hash
            // whatever its list or query.
            return id.hashCode()
        }
    }

    /**
     * Equality depends only on the display ad's id and height; the hash comes from the same two
     * values.
     */
    data class AdBanner(val adDisplay: SelectableAudioView) : SearchItemView(),
        SelectableAudioView by adDisplay {

        override val id: String
            get() = AD_BANNER_ID

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != AdBanner::class.java) return false
            // Both sides use safe calls, so when neither banner has an adWrapper or displayAd,
            // both comparisons are null == null and the banners count as equal.
            val matchesAdId = (other as AdBanner).adDisplay.audioView.adWrapper?.displayAd?.adId ==
                    adDisplay.audioView.adWrapper?.displayAd?.adId
            val matchesHeight = other.adDisplay.audioView.adWrapper?.displayAd?.height ==
                    adDisplay.audioView.adWrapper?.displayAd?.height
            return matchesAdId && matchesHeight
        }

        override fun hashCode(): Int {
            val displayAd = adDisplay.audioView.adWrapper?.displayAd
            // A null adId or height hashes to 0 through Kotlin's nullable hashCode; for example an
            // adId hash of 7 and a height hash of 250 give 31 * 7 + 250 = 467, while a banner with
            // no displayAd hashes to 0.
            return 31 * displayAd?.adId.hashCode() + displayAd?.height.hashCode()
        }
    }

    /**
     * Equality is identity-only, and the hash comes from the constant AUDIO_SECTION, so all
     * AudioSection instances share one hash.
     */
    class AudioSection(val query: String, val showMoreButton: Boolean, val totalResults: Int) :
        SearchItemView(), SearchSection {
        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override val id: String
            get() = AUDIO_SECTION

        override fun hashCode(): Int {
            return id.hashCode()
        }
    }

    /**
     * Follows the same pattern as AudioSection, using the PLAYLIST_SECTION constant for its hash.
     */
    class PlaylistSection(val query: String, val showMoreButton: Boolean, val totalResults: Int) :
        SearchItemView(), SearchSection {
        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override val id: String
            get() = PLAYLIST_SECTION

        override fun hashCode(): Int {
            return id.hashCode()
        }
    }

    /**
     * No id, equals or hashCode is written here. The id comes from the delegated
     * SelectableAudioView, and Kotlin's delegation does not forward equals or hashCode, so an
     * Audio row equals only itself.
     */
    class Audio(audioView: AudioView) : SearchItemView(), SelectableAudioView by audioView

    data class Playlist(val playlist: AudioPlaylist) : SearchItemView(),
        IAudioPlaylist by playlist {

        override val id: String
            get() = FEATURED_PLAYLISTS_ID

        // Compared against another Playlist by the wrapped playlist's id and follow state
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Playlist) return false

            // The is check admits any Playlist. Two rows wrapping playlists with the same id but
            // different isFollowed values are unequal, so a follow change makes the rows differ.
            return other.playlist.id == playlist.id && other.playlist.isFollowed == playlist.isFollowed
        }

        /**
         * id is the constant FEATURED_PLAYLISTS_ID, so every Playlist has the same hash.
         */
        override fun hashCode(): Int {
            return this.id.hashCode()
        }
    }

    data class Skeleton(val query: String, val skeletonLayout: Int) : SearchItemView(),
        SkeletonView {

        /**
         * Equality is identity-only; the hash adds the query's hash to the fixed id's hash, so
         * skeletons built for the same query share a hash.
         */
        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override val id: String
            get() = SEARCH_SKELETON_ID

        /**
         * Satisfies SkeletonView by returning the layout value passed to the constructor, with no
         * check on it.
         */
        override val layout: Int get() {
            return skeletonLayout
        }

        override fun hashCode(): Int {
            return query.hashCode() + id.hashCode()
        }
    }

    /**
     * Holds SuggestionItem rows; a BestResults row is equal only to itself and takes its hash from
     * its item list.
     */
    data class BestResults(val items: List<SuggestionItem>, val query: String, val totalResults: Int) : SearchItemView() {

        override val id: String
            get() = SEARCH_PODCAST_ID

        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override fun hashCode(): Int {
            return items.hashCode()
        }

    }

    /**
     * These are the id strings returned by the subtypes' id getters; PLAYLIST_SECTION and
     * AUDIO_SECTION also feed the section hashes.
     */
    companion object {
        const val PLAYLIST_SECTION = "playlist_section"
        const val AUDIO_SECTION = "audio_section"
        const val FEATURED_PLAYLISTS_ID = "playlists"
        const val FEATURED_PLAYLISTS_GRID_ID = "playlists_grid"
        const val FEATURED_PLAYLISTS_CAROUSEL_ID = "playlists_carousel"
        const val AD_BANNER_ID = "ad_banner"
        const val SEARCH_CAMPAIGN_ID = "search_campaign"
        const val SEARCH_SKELETON_ID = "search_skeleton"
        const val SEARCH_PODCAST_ID = "search_podcasts"
        const val SEARCH_AUDIOBOOKS_ID = "search_podcasts"
        const val SEARCH_PODCAST_GRID_ID = "search_podcasts_grid"
        const val FEATURED_RADIOS_ID = "radios"
        const val SEARCH_RADIOS_GRID_ID = "radios_grid"
    }
}
