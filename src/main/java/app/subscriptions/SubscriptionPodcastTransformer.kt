/*
 * Builds a grid list from mixed home items: subscriptions become podcast tiles under a section
 * header, sorted by name or by update value. When fewer than five subscribed podcasts remain,
 * plain podcasts in the input follow as suggestions under a second header, after the last grid row
 * is padded with empty tiles.
 */
package app.subscriptions

import app.home.recommendation.PodcastHomeItem
import app.podcast.list.ListItem
import com.galtetro.app.R
import com.galtetro.app.data.subscription.mapper.Order
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.util.AbTestStrings
import transformer.ListTransformer

class SubscriptionPodcastTransformer(var spanCount: Int, var order: Order) : ListTransformer<ListItem, PodcastHomeItem>() {
    override fun transform(newData: List<PodcastHomeItem>): List<ListItem> {
        val subscriptions = ArrayList<Subscription>()
        newData.map { item ->
            if (item is Subscription) subscriptions.add(item)
        }
        val podcasts = ArrayList<Podcast>()
        // Subscriptions without a podcast are dropped; each kept podcast is linked back to its
        // subscription and takes its update value before being collected.
        subscriptions.mapNotNull {
            it.podcast?.apply {
                this.subscription = it
                setUpdatevalue(it.updatevalue)
            }?.also { podcasts.add(it) }
        }

        val sortedPodcast = when (order) {
            Order.NAME -> podcasts.sortedWith(PodcastNameComparator())
            else -> podcasts.sortedWith(PodcastUpdateComparator())
        }

        // The five-tile threshold counts podcasts after that filtering; with five or more,
        // suggestions stay null and no suggestion section or padding appears.
        val suggestions = if (sortedPodcast.size < 5) {
            ArrayList<Podcast>().apply {
                newData.map { item -> if (item is Podcast) this.add(item) }
            }
        } else {
            null
        }

        val items = ArrayList<ListItem>()
        // Add subscribed podcasts
        items.add(ListItem.SectionItem(AbTestStrings.getAbTestStringId(R.string.my_subscriptions)))

        sortedPodcast.forEach { podcast ->
            items.add(ListItem.SubscriptionItem(podcast))
        }

        var hasSuggestedPodcasts = false
        // Add podcast suggestions
        if (suggestions != null && suggestions.isNotEmpty() &&
                sortedPodcast.size % spanCount != 0) {
            // Fills the last row: with spanCount 3 and 4 subscriptions, 4 % 3 = 1, so 2 empty
            // tiles are added. This happens even if every suggestion is later skipped.
            val fillCount = spanCount - sortedPodcast.size % spanCount
            (0 until fillCount)
                    .forEach { items.add(ListItem.SubscriptionItem(Podcast.EMPTY)) }
        }
        if (suggestions != null && suggestions.isNotEmpty()) suggestions.forEach { podcast ->
            if (sortedPodcast.contains(podcast)) return@forEach
            if (!hasSuggestedPodcasts) {
                hasSuggestedPodcasts = true
                items.add(ListItem.SectionItem(R.string.preferences_suggestions))
            }
            items.add(ListItem.PodcastItem(podcast))
        }
        return items
    }

    private class PodcastUpdateComparator : Comparator<Podcast> {
        override fun compare(p1: Podcast, p2: Podcast): Int {
            // The reversed arguments give descending order. Because compareValues ranks null
            // lowest, any null update value sorts last.
            return compareValues(p2.updateValue, p1.updateValue)
        }
    }

    private class PodcastNameComparator : Comparator<Podcast> {
        override fun compare(p1: Podcast, p2: Podcast): Int {
            return compareValues(p1.name, p2.name)
        }
    }
}
