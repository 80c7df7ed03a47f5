/*
 * Defines list items keyed by a string. RandomPlusItem's key is a single UUID created once per
 * process, while podcast items use their podcast id as the key.
 */
package premium

import app.home.recommendation.PodcastHomeItem
import com.galtetro.app.model.Podcast
import java.util.UUID

sealed class PlusItem(val key: String) {
    object RandomPlusItem: PlusItem(UUID.randomUUID().toString())
    data class PodcastPlusItem(override val podcast: Podcast): PlusItem(podcast.id.toString()), PodcastHomeItem {
        override val id: Long
            get() = podcast.id
    }
}
