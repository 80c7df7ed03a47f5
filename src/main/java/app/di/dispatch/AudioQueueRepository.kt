/*
 * Backs the audio queue list. saveData records a tracking event for each item, stores any audio
 * not yet in the database, keeps the items in memory and notifies PlayQueueManager. getData merges
 * preference changes with the play queue's own stream, wraps each audio as an AudioQueueItem and
 * appends in-memory items that the queue lacks. loadAudioQueue reads the AudioQueue row for one
 * audio id.
 */
package app.di.dispatch

import android.content.Context
import app.di.config.TrackingEventCache
import app.playqueue.PlayQueueManager
import app.queue.model2.AudioQueueItemEntity as AudioQueueItem
import com.activeandroid.ActiveAndroid
import com.activeandroid.Model
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioQueue
import com.galtetro.app.model.Origin
import com.galtetro.core.user.UserPreferences
import datasource.DataSource
import io.reactivex.Flowable
import io.reactivex.Maybe
import javax.inject.Inject

class AudioQueueRepository(
    private val trackingEventCache: TrackingEventCache
) : DataSource<AudioQueueItem> {

    /**
     * Injected after construction. It must be set before saveData, getData or anything else that
     * uses context, or Kotlin throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var context: Context
    private var items: MutableList<AudioQueueItem> = mutableListOf()

    fun loadAudioQueue(audioId: Long): Maybe<AudioQueue> {
        return Maybe.fromCallable {
            // Clears ActiveAndroid's model cache so the select builds objects from current
            // database rows.
            ActiveAndroid.clearCache()
            Select()
                .from(AudioQueue::class.java)
                .where("audio = $audioId")
                .executeSingle<AudioQueue>()
        }
    }

    override fun saveData(replace: Boolean, data: List<AudioQueueItem>) {
        data.forEach {
            trackingEventCache.saveEvent(it.audio.trackingEvent, Origin.AUDIO_QUEUE_FRAGMENT,it.audio)
            // Model.load returns null when no Audio row has that id, so each audio is stored only
            // once.
            if (Model.load(Audio::class.java, it.audio.id.toLong()) == null) {
                it.audio.saveAudio(context)
            }
        }

        // With replace false, the new items are appended to the existing list, and repeated ids
        // are kept.
        if(replace) items.clear()

        items.addAll(data)

        PlayQueueManager.getInstance(context).notifyPlaylistChanged()
    }

    override fun getData(): Flowable<List<AudioQueueItem>> {
        return Flowable.merge(
            UserPreferences.observeChange(UserPreferences.UserPreferencesChange.PREF_SUPPORTED_PODCASTS)
                .map {
                    // A preference change re-emits a copy of the current queue, which pushes a
                    // fresh list downstream.
                    PlayQueueManager.getInstance(context).copyQueue()
                },
            PlayQueueManager.getInstance(context).audioListFlowable()
        )
            .map { list -> list.map { audio -> AudioQueueItem(audio, isRelatedAudio = false) } }
            .map { fromService ->
                val dataMap = fromService.associateBy { it.audio.id }
                val result = mutableListOf<AudioQueueItem>()

                // Locally saved items missing from the queue are appended after the queue's items
                result.addAll(fromService)
                // Deduplicates by audio id, with the queue's entries taking precedence. For
                // example, queue [1, 2] and items [2, 3] give [1, 2, 3], where 2 comes from the
                // queue.
                result.addAll(items.filter { dataMap[it.audio.id] == null })

                return@map result
            }
    }
}
