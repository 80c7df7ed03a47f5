package app.listing

import com.galtetro.app.model.Podcast

/** A stored search or listing row that wraps one podcast (BeltaTec, PodcastPlusSearch...). */
interface PodcastHolder {
    val podcast: Podcast?
}
