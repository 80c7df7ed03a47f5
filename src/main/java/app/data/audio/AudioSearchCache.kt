/*
 * Keeps audio search results in local ActiveAndroid tables and serves them back as a live stream.
 * getData watches the Audio and AudioSearch tables. On each change it reloads the AudioSearch rows
 * for the current categoryId and emits the audios linked to them. saveData stores each audio, its
 * tracking event under origin, and an AudioSearch link row, all in one transaction. Both paths
 * read categoryId, origin and pendingRefresh, so set these before subscribing or saving.
 */
package app.data.audio

import android.content.Context
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioSearch
import com.galtetro.app.model.Origin
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.user.UserPreferences
import datasource.DataSource
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import app.di.config.TrackingEventCache
import javax.inject.Inject

class AudioSearchCache(
    private val trackingEventCache: TrackingEventCache,
    private val userPreferences: UserPreferences
) : DataSource<Audio> {

    @Inject lateinit var context: Context
    /**
     * Zero or below means no category filter: queries match every AudioSearch row, and new link
     * rows get categoryId 0.
     */
    var categoryId: Int = 0
    /**
     * Every getData call sets this back to true, so the first result of each new subscription is
     * not delayed.
     */
    var pendingRefresh = true
    var origin = Origin.AUDIO_CATEGORY_FRAGMENT

    private fun findSearchFor(audio: Audio): AudioSearch? =
        if (categoryId > 0) {
            Select().from(AudioSearch::class.java).where("audio = ? AND categoryId = ?", audio.id, categoryId).executeSingle()
        } else {
            Select().from(AudioSearch::class.java).where("audio = ${audio.id}").executeSingle()
        }

    private fun loadSearches(): List<AudioSearch> =
        if (categoryId > 0) {
            Select().from(AudioSearch::class.java).where("categoryId=?", categoryId).execute<AudioSearch>() ?: emptyList()
        } else {
            Select().from(AudioSearch::class.java).execute<AudioSearch>() ?: emptyList()
        }

    override fun getData(): Flowable<List<Audio>> {
        // This is read once, when getData is called. In the A/B test, table changes trigger a
        // reload at once; otherwise changes within 500 ms of each other collapse into one reload.
        val debounceTimeout = if (userPreferences.isNewSearchFlowAbTest) 0L else 500L
        pendingRefresh = true
        return observeTables(Audio::class, AudioSearch::class)
            .debounce(debounceTimeout, TimeUnit.MILLISECONDS)
            .switchMap {
                val result = loadSearches()
                // The first emission goes straight through, later ones are delayed by one second
                if (pendingRefresh) {
                    pendingRefresh = false
                    Flowable.just(result)
                } else {
                    Flowable.just(result).delay(1, TimeUnit.SECONDS)
                }
            }
            .map { list -> list.mapNotNull { it.audio } }
            .doFinally {
                // Outside the A/B test, ending or cancelling the stream clears this category's
                // cached searches at once, before a new subscriber saves its own.
                if (!userPreferences.isNewSearchFlowAbTest) {
                    loadSearches().forEach { it.delete() }
                }
            }
    }

    override fun saveData(clear: Boolean, data: List<Audio>) {
        runInTransaction {
            // Clearing removes this category's links and every tracking event for origin.
            // blockingAwait makes sure the events are gone before new ones are saved in the loop
            // below.
            if (clear) {
                loadSearches().forEach { it.delete() }
                trackingEventCache.deleteByOriginAsync(origin)
                    .blockingAwait()
            }
            data.forEach {
                it.saveAudio(context)
                trackingEventCache.saveEvent(it.trackingEvent, origin, it)
                // An audio already linked to a search in this category is not linked again.
                if (findSearchFor(it) == null) {
                    // The Int category is stored as a Long, for example 7 becomes 7L.
                    AudioSearch(it)
                        .also { search -> search.categoryId = categoryId.toLong(); search.save() }
                        .also { search -> AppLog.debug("savedd ${search.id} ${it.title}") }
                }
            }
        }
    }
}
