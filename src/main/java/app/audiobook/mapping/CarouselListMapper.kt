/*
 * Turns a flat list of carousel item entities into home items, one for each distinct carousel id.
 * An entity may carry a podcast carousel row, a category carousel row, or both. The two kinds are
 * grouped separately in insertion-ordered maps. Every podcast carousel is added to the result
 * before any category carousel.
 */
package app.audiobook.mapping

import app.home.HomeItem
import com.galtetro.app.audiobook.data.model.AudioBookCarousel
import com.galtetro.app.audiobook.data.model.AudioBookCarouselItemEntity
import com.galtetro.app.audiobook.data.model.CategoryAudioBook
import com.galtetro.app.audiobook.data.model.CategoryAudioBookCarousel
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.runIfNotEmpty
import logging.Logger
import transformer.ListTransformer

class CarouselListMapper : ListTransformer<HomeItem, AudioBookCarouselItemEntity>() {
    override fun transform(newData: List<AudioBookCarouselItemEntity>): MutableList<HomeItem> {
        val result = mutableListOf<HomeItem>()

        // Entities without a podcast carousel row are dropped here, and rows without a carouselId
        // are skipped in the loop below.
        val carouselList = newData.mapNotNull { it.audioBookCarousel }

        carouselList.runIfNotEmpty { carousels ->
            val map =
                linkedMapOf<String, Pair<AudioBookCarousel, MutableList<Podcast>>>() // preserves order

            for (carousel in carousels) {
                carousel.carouselId?.let { carouselId ->
                    val podcastList =
                        map.getOrElse(carouselId) { Pair(carousel, mutableListOf()) }.second
                    carousel.podcast?.let {
                        podcastList.add(it)
                    }
                    // Re-putting an existing key keeps its first position in the LinkedHashMap, so
                    // the last row's carousel metadata wins while order follows first appearance.
                    map[carouselId] = Pair(carousel, podcastList) // we override the carousel
                }
            }

            for (mapItem in map.entries) {
                Logger.log("Carousel: ${mapItem.key} ${mapItem.value}")
                result.add(
                    HomeItem.CarouselAudioBooks(
                        mapItem.value.second,
                        mapItem.value.first,
                        mapItem.key
                    )
                )
            }
        }

        // This uses the same grouping for category carousels. A row with a null category still
        // registers its carousel id, which yields a carousel with an empty list.
        val carouselCategoryList = newData.mapNotNull { it.categoryAudioBookCarousel }
        carouselCategoryList.runIfNotEmpty { carousels ->
            val mapCarouselCategory =
                linkedMapOf<String, Pair<CategoryAudioBookCarousel, MutableList<CategoryAudioBook>>>() // preserves order

            for (carousel in carousels) {
                carousel.carouselId?.let { carouselId ->
                    val audioBookList =
                        mapCarouselCategory.getOrElse(carouselId) {
                            Pair(
                                carousel,
                                mutableListOf()
                            )
                        }.second
                    carousel.category?.let {
                        audioBookList.add(it)
                    }
                    mapCarouselCategory[carouselId] =
                        Pair(carousel, audioBookList) // we override the carousel
                }
            }

            for (mapItem in mapCarouselCategory.entries) {
                Logger.log("Carousel Category: ${mapItem.key} ${mapItem.value}")
                result.add(
                    HomeItem.CarouselCategoryAudioBooks(
                        mapItem.value.second,
                        mapItem.value.first,
                        mapItem.key
                    )
                )
            }
        }

        // The list is empty when no entity has a carousel row with a non-null carouselId.
        return result
    }
}
