/*
 * Writes server lists into local ActiveAndroid tables. Playlists take their followed flag from
 * pending ids in preferences or from the stored row. Radio likes are replaced wholesale.
 * Subscriptions are reconciled against the stored ones: matches keep their row id, and unmatched
 * stored rows are removed along with their dependent rows.
 */
package com.galtetro.app.dynamiccontent.data.commons

import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioSubscription
import com.galtetro.app.model.FeaturedPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.model.RadioLike
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.EvteTo
import com.galtetro.core.user.UserPreferences

object DynamicCommons {

    /**
     * Null or empty input gives an empty list. Deleted subscriptions are always left out, but only
     * those with a podcast also trigger deleteIfExists by podcast id.
     */
    private fun clearDeletedSubscriptions(subscriptions: List<Subscription>?): MutableList<Subscription> {
        val newList = mutableListOf<Subscription>()
        if (subscriptions != null && subscriptions.isNotEmpty()) {
            for (subscription in subscriptions) {
                if (subscription.isDeleted && subscription.podcast != null)
                    Subscription.deleteIfExists(subscription.podcast!!.id)
                else if (!subscription.isDeleted)
                    newList.add(subscription)
            }
        }
        return newList
    }

    fun AudioPlaylist.saveItem(featured: Boolean = false, userPrefs: UserPreferences) {
        val followedPlaylistIds = userPrefs.followedLists
        // An id in followedLists is used only once: the playlist is marked followed and the id is
        // removed from preferences, so later saves fall back to the stored row's flag.
        if (followedPlaylistIds.contains(this.id)) {
            this.isFollowed = true
            val remainingIds = followedPlaylistIds.toMutableList()
            remainingIds.remove(this.id)
            userPrefs.followedLists = remainingIds
        } else Model.load(AudioPlaylist::class.java, this.id.toLong())?.let {
            this.isFollowed = it.isFollowed
        }
        this.save()
        if (featured) FeaturedPlaylist(this).save()
    }

    fun saveRadioLikes(radios: List<Radio>) {
        // All existing likes are deleted first, so an empty list leaves no likes at all.
        Delete().from(RadioLike::class.java).execute<RadioLike>()
        for (radio in radios) {
            radio.save()
            RadioLike(radio).save()
        }
    }

    fun saveSubscriptions(subscriptions: List<Subscription>) {
        try {
            val currentSubscriptions = Select().from(Subscription::class.java).execute<Subscription>()
            val subscriptionsCleaned = clearDeletedSubscriptions(currentSubscriptions)
            for (sub in subscriptions) {
                // indexOf relies on Subscription equality. A match takes the stored id so that
                // save updates that row, and it is removed from the list so it is not deleted
                // below.
                val index = subscriptionsCleaned.indexOf(sub)
                if (index >= 0) {
                    sub.setId(subscriptionsCleaned[index].id)
                    subscriptionsCleaned.removeAt(index)
                }
                val podcast: Podcast? = sub.podcast
                podcast?.let {
                    podcast.save()
                    val updateValue: Long = podcast.updateValue
                    if (updateValue > 0)
                        sub.setUpdatevalue(updateValue)
                }
                sub.save()
            }
            // What remains are stored subscriptions missing from the incoming list. Their EvteTo
            // and AudioSubscription rows are deleted before the subscription itself.
            subscriptionsCleaned.forEach {
                Delete().from(EvteTo::class.java).where("subscription =? ", it.id)
                    .execute<EvteTo>()
                Delete().from(AudioSubscription::class.java).where("subscription =? ", it.id)
                    .execute<AudioSubscription>()
                it.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
