/*
 * Defines podcast-list entries as podcast rows, subscription rows and section headers, each with a
 * Long id through Identifiable.
 */
package app.podcast.list

import app.home.recommendation.PodcastHomeItem
import com.galtetro.app.model.Podcast
import identity.Identifiable

sealed class ListItem : Identifiable<Long> {
  /**
   * Equality is by identity but hashCode follows the wrapped item, so two wrappers of one podcast
   * are unequal yet hash alike.
   */
  class PodcastItem(private val item: Podcast) : ListItem(), PodcastHomeItem {
    override val podcast: Podcast
      get() = item.podcast

    override val id: Long
      get() = item.id

    // Items are only equal to themselves
    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int = item.hashCode()

    override fun toString(): String = "PodcastItem(podcast=$item)"
  }

  data class SectionItem(val nameResId: Int) : ListItem() {
    /**
     * The string resource id doubles as the item id, and as a data class, sections with the same
     * resource are equal.
     */
    override val id: Long
      get() = nameResId.toLong()
  }

  class SubscriptionItem(private val item: Podcast) : ListItem(), PodcastHomeItem {
    override val podcast: Podcast
      get() = item.podcast

    override val id: Long
      get() = item.id

    // Items are only equal to themselves
    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int = item.hashCode()

    override fun toString(): String = "SubscriptionItem(podcast=$item)"
  }
}
