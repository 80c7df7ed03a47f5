/*
 * Defines a home recommendation that is also a dynamic item with a Long identity and carries one
 * podcast.
 */
package app.home.recommendation

import com.galtetro.app.model.HomeRecommendation
import com.galtetro.app.model.Podcast
import dynamiccontent.DynamicItem
import identity.Identifiable

/**
 * [HomeRecommendation] item with [Podcast] instance.
 */
interface PodcastHomeItem : HomeRecommendation, DynamicItem, Identifiable<Long> {
    val podcast: Podcast
}
