/*
 * Models each kind of row the home list can show as one sealed hierarchy, each keyed by a String
 * id. Carousels take their id from carouselId, and featured rows use fixed ids such as "radios" or
 * "gallery". Two wrappers take id and their other members by delegation from an AudioView or
 * AudioSection. Equality differs by row type: carousels compare only id and item count, several
 * featured rows compare by identity, and the gallery row keeps the generated data-class equality.
 */
package app.home

import com.galtetro.app.audiobook.data.model.AudioBookCarousel
import com.galtetro.app.audiobook.data.model.CategoryAudioBook
import com.galtetro.app.audiobook.data.model.CategoryAudioBookCarousel
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.HomeRecommendation
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.navigation.presentation.model.NavigationVo
import identity.Identifiable

/**
 * An item of the home list, identified by its id
 */
sealed class HomeItem : Identifiable<String> {

    companion object

    /**
     * Single footer row; as an object it is one shared instance with the fixed id "footer".
     */
    object Footer : HomeItem() {

        override val id: String
            get() = "footer"
    }

    /**
     * Equality and hashing ignore name, position, navigation and item contents, using only
     * carouselId and items.size, so a refreshed carousel with the same id and size equals the old
     * one even if its podcasts changed.
     */
    data class CarouselPodcasts(val items: List<Podcast>,
                                val name: String,
                                val carouselId: String,
                                val carouselPosition: Int,
                                val navigation: NavigationVo?) : HomeItem() {

        override val id: String
            get() = carouselId

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CarouselPodcasts

            if (other.items.size != items.size) return false
            if (other.carouselId != carouselId) return false

            return true
        }

        /**
         * Example: carouselId "a" with 3 items hashes to 31 * 97 + 3 = 3010; with 4 items it
         * becomes 3011.
         */
        override fun hashCode(): Int {
            var result = carouselId.hashCode()
            result = 31 * result + items.size
            return result
        }

    }

    /**
     * Equal to any CarouselRadios with the same carouselId and item count, whatever its radios,
     * name or navigation.
     */
    data class CarouselRadios(val items: List<Radio>,
                              val name: String,
                              val carouselId: String,
                              val carouselPosition: Int,
                              val navigation: NavigationVo?) : HomeItem() {

        override val id: String
            get() = carouselId

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CarouselRadios

            if (other.items.size != items.size) return false
            if (other.carouselId != carouselId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = carouselId.hashCode()
            result = 31 * result + items.size
            return result
        }
    }

    data class CarouselPlaylists(val items: List<AudioPlaylist>,
                                 val name: String,
                                 val carouselId: String,
                                 val carouselPosition: Int,
                                 val navigation: NavigationVo?) : HomeItem() {

        override val id: String
            get() = carouselId

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CarouselPlaylists

            if (other.items.size != items.size) return false
            if (other.carouselId != carouselId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = carouselId.hashCode()
            result = 31 * result + items.size
            return result
        }
    }

    /**
     * Holds Podcast items, not audiobook models; carouselData is left out of equals and hashCode.
     */
    data class CarouselAudioBooks(val items: List<Podcast>,
                                  val carouselData: AudioBookCarousel,
                                  val carouselId: String) : HomeItem() {

        override val id: String
            get() = carouselId

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CarouselAudioBooks

            if (other.items.size != items.size) return false
            if (other.carouselId != carouselId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = carouselId.hashCode()
            result = 31 * result + items.size
            return result
        }

    }

    data class CarouselCategoryAudioBooks(val items: List<CategoryAudioBook>,
                                  val carouselData: CategoryAudioBookCarousel,
                                  val carouselId: String) : HomeItem() {

        override val id: String
            get() = carouselId

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CarouselCategoryAudioBooks

            if (other.items.size != items.size) return false
            if (other.carouselId != carouselId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = carouselId.hashCode()
            result = 31 * result + items.size
            return result
        }

    }

    /**
     * id, audioView, selected() and deselectItem() come from the wrapped AudioView, so deselecting
     * this row clears the flag on that same AudioView. equals is not delegated, so two wrappers
     * compare by identity.
     */
    class SelectableAudioViewItem(audioView: AudioView) : HomeItem(), SelectableAudioView by audioView

    /**
     * equals is identity only, so a new instance with the same podcasts never equals the old one;
     * hashCode stays the generated one over items.
     */
    data class OriginalPodcasts(val items: List<Podcast>) : HomeItem() {

        override val id: String
            get() = "original_podcasts"

        override fun equals(other: Any?): Boolean = this === other
    }

    /**
     * Equality is identity, while hashCode comes from items alone, leaving
     * customFirebaseEventFactory out.
     */
    data class FeaturedRadios(val items: List<Radio>,
                              val customFirebaseEventFactory: CustomFirebaseEventFactory?) : HomeItem() {

        override val id: String
            get() = "radios"

        override fun equals(other: Any?): Boolean = this === other

        override fun hashCode(): Int = items.hashCode()
    }

    data class FeaturedPlaylists(val items: List<AudioPlaylist>) : HomeItem() {

        override val id: String
            get() = "playlists"

        override fun equals(other: Any?): Boolean = this === other
    }

    /**
     * Unlike the other featured rows, keeps the generated equals, so galleries with equal item
     * lists are equal.
     */
    data class FeaturedGalleryItems(val items: List<FeaturedGallery>) : HomeItem() {

        override val id: String
            get() = "gallery"

    }

    /**
     * name, items, position, strategy and id come from the wrapped AudioSection. equals is not
     * delegated, so wrappers compare by identity, not by the section's name-and-size rule.
     */
    class AudioSectionHomeItem(audioSection: AudioSection) : HomeItem(),
            AudioSectionContent by audioSection

    data class RecommendedItems(val items: List<HomeRecommendation>) : HomeItem() {

        override val id: String
            get() = "recommends"

        override fun equals(other: Any?): Boolean = this === other
    }

}
