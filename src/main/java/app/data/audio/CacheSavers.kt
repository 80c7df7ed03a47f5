/*
 * Holds disk-saving helpers for cached models. Each internal wrapper forwards to a private
 * extension that saves the nested models before the row holding them. Carousel and
 * original-podcast rows are written only when their inner item exists, while gallery and recommend
 * rows are always written. updateFollowed merges the followed flag from preferences or from the
 * stored copy.
 */
package app.data.audio

import android.content.Context
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioSuggestion
import com.galtetro.app.model.CarouselPlaylist
import com.galtetro.app.model.CarouselPodcast
import com.galtetro.app.model.CarouselRadio
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.FeaturedPlaylist
import com.galtetro.app.model.FeaturedRadio
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.OriginalPodcast
import com.galtetro.app.model.Radio
import com.galtetro.core.user.UserPreferences

/**
 * Cache Savers extensions. Contains the logic for saving into disk different elements
 */
internal fun saveSuggestion(suggestion: AudioSuggestion, context: Context) = suggestion.saveWithAudio(context)

internal fun saveCarouselPlaylist(playlist: CarouselPlaylist) = playlist.saveIfExist()

internal fun saveCarouselPodcast(podcast: CarouselPodcast) = podcast.saveIfExist()

internal fun saveCarouselRadio(radio: CarouselRadio) = radio.saveIfExist()

internal fun saveFeaturedGallery(gallery: FeaturedGallery, context: Context) = gallery.save(context)

internal fun saveFeaturedRecommend(recommend: FeaturedRecommend, preferences: UserPreferences) = recommend.save(preferences)

internal fun saveOriginalPodcast(podcast: OriginalPodcast) = podcast.saveIfExist()

internal fun saveRadio(radio: Radio) = radio.saveWithFeatured()

/**
 * Deletes every row of this model's table.
 */
fun <T : Model> Class<T>.deleteAll() {
    Delete().from(this).execute<T>()
}

/**
 * Example: with followedLists [7, 9] and id 7, isFollowed becomes true and [9] stays in
 * preferences. An id that is not listed takes the flag from the stored row, or keeps its own if no
 * row is stored.
 */
fun AudioPlaylist.updateFollowed(shared: Boolean = false, userPrefs: UserPreferences) {
    val followedLists = userPrefs.followedLists
    if (followedLists.contains(id)) {
        isFollowed = true
        userPrefs.followedLists = followedLists.toMutableList().apply {
            remove(id)
        }
    } else Model.load(AudioPlaylist::class.java, id)?.let {
        isFollowed = it.isFollowed
    }
    save()
    // A shared playlist also gets a FeaturedPlaylist row wrapping it.
    if (shared) {
        FeaturedPlaylist(this).save()
    }
}

private fun AudioSuggestion.saveWithAudio(context: Context) {
    audio.saveAudio(context)
    save()
}

/**
 * The inner playlist is saved first, then the carousel row; with a null playlist nothing is
 * written.
 */
private fun CarouselPlaylist.saveIfExist() {
    playlist?.apply {
        save()
        this@saveIfExist.save()
    }
}

private fun CarouselPodcast.saveIfExist() {
    podcast?.apply {
        save()
        this@saveIfExist.save()
    }
}

private fun CarouselRadio.saveIfExist() {
    radio?.apply {
        save()
        this@saveIfExist.save()
    }
}

private fun FeaturedGallery.save(context: Context) {
    audio?.saveAudio(context)
    podcast?.save()
    // The gallery's playlist is flagged shared before it is saved.
    playlist?.setShared(true)
    playlist?.save()
    radio?.save()
    save()
}

private fun FeaturedRecommend.save(preferences: UserPreferences) {
    // Only one branch runs, so a recommend with both a podcast and a playlist saves just the
    // podcast.
    when {
        podcast != null -> podcast.save()
        playList != null -> playList.updateFollowed(userPrefs = preferences)
    }
    save()
}

private fun OriginalPodcast.saveIfExist() {
    if (podcast != null) {
        podcast.save()
        save()
    }
}

private fun Radio.saveWithFeatured() {
    save()
    FeaturedRadio(this).save()
}
