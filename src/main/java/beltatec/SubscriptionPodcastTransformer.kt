/*
 * Turns a list of home items into subscription list items. Only Subscription entries that have a
 * podcast are kept, each podcast gets its subscription attached, and the results are ordered by
 * updateValue, highest first.
 */
package beltatec

import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription

import app.home.recommendation.PodcastHomeItem
import app.podcast.list.ListItem

import transformer.ListTransformer

class SubscriptionPodcastTransformer : ListTransformer<PodcastHomeItem, PodcastHomeItem>() {

    override fun transform(newData: List<PodcastHomeItem>): List<PodcastHomeItem> =
        newData.mapNotNull { it as? Subscription }
            .mapNotNull { subscription ->
                val podcast = subscription.podcast
                // Mutates the podcast so it points back to its subscription; subscriptions whose
                // podcast is null are dropped.
                podcast?.apply { this.subscription = subscription }
            }
            .sortedWith(PodcastUpdateComparator())
            .map { ListItem.SubscriptionItem(it) }

    // Most recently updated podcasts first
    class PodcastUpdateComparator : Comparator<Podcast> {
        /**
         * The arguments are swapped to get descending order: updateValues 5 and 9 give
         * compareValues(9, 5) > 0, so the podcast with 9 comes first.
         */
        override fun compare(lhs: Podcast, rhs: Podcast): Int =
            compareValues(rhs.updateValue, lhs.updateValue)
    }
}
