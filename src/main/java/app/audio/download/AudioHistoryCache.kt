/*
 * Keeps listening history as AudioListened rows, each wrapping an Audio and ordered by an integer
 * position. Writes are Completables that do their database work only when subscribed; saveData
 * blocks on them, either wiping history and numbering from 0 or appending after the highest stored
 * position. getData re-reads history whenever the Audio or AudioListened tables change, debounced,
 * and maps the rows to their audios. saveAll records a tracking event for each item before saving
 * it. Since saveAudio receives the field-injected context, it must be injected before anything is
 * removed or saved, or the lateinit access throws.
 */
package app.audio.download

import android.content.Context
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioListened
import com.galtetro.app.model.Origin
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import datasource.DataSource
import app.di.config.TrackingEventCache
import app.playback3.PlayerManager
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Class to store a list of played audios. [Audio]
 */
class AudioHistoryCache(val trackingEventCache: TrackingEventCache) : DataSource<Audio> {

    /**
     * Read through the cache argument in removeAudiosSync and updateListened.
     */
    @Inject lateinit var context: Context

    /**
     * Only AudioListened rows are deleted; the Audio rows themselves are not touched here.
     */
    private fun deleteAllListened() {
        Delete().from(AudioListened::class.java).execute<AudioListened>()
    }

    fun clearAll(): Completable {
        // saveData chains this before saveAll, so the new list replaces the old history.
        return Completable.fromAction { deleteAllListened() }
    }

    /*
      Removes the given audios from the history and resets their last listen date.
     */
    fun removeAudios(audioList: List<Audio>): Completable {
        return Completable.fromAction { removeAudiosSync(audioList, this) }
    }

    private fun removeAudiosSync(audioList: List<Audio>, cache: AudioHistoryCache) {
        runInTransaction {

            for (audio in audioList) {
                // Fetches at most one history row per audio id; an audio with no row still gets
                // its date reset below.
                val listenedModel = Select()
                        .from(AudioListened::class.java)
                        .where("audio =?", audio.id)
                        .executeSingle<AudioListened>()

                if (listenedModel != null) {
                    listenedModel.delete()
                }

                audio.lastListenDate = 0
                audio.saveAudio(cache.context)
            }
        }
    }

    fun saveListened(audioListened: AudioListened): Completable {
        return Completable.fromAction { updateListened(audioListened, this) }
    }

    private fun queryListened(): List<AudioListened> {
        return Select().from(AudioListened::class.java).orderBy("position ASC").execute()
    }

    private fun updateListened(audioListened: AudioListened, cache: AudioHistoryCache) {
        var progress = false
        // Marks the audio finished only when the incoming position is 0, the stored row is missing
        // or also at 0, and the player is not reporting it as current. A missing row compares as
        // id -1, so it counts as not current. With durationvalue 180, both copies get progress 100
        // and playPosition 180000.
        if (audioListened.audio.playPosition == 0) {
            val audio = Select().from(Audio::class.java).where("_id = ?", audioListened.audio.id).executeSingle<Audio>()
            val playerStatus = PlayerManager.getInstance(GaltetroApplication.instance).playbackStatus
            if (audio == null || audio.playPosition == 0) {
                if ((audio?.id ?: -1L) != playerStatus.audioId) {
                    audioListened.audio.playProgress = 100
                    audioListened.audio.playPosition = (audioListened.audio.durationvalue * 1000L).toInt()
                    audio?.playPosition =  (audioListened.audio.durationvalue * 1000L).toInt()
                    audio?.playProgress = 100
                    audio?.saveAudio(cache.context, true)
                    progress = true
                }
            }
        }

        // progress is true only when the audio was marked finished above; the history row is saved
        // after its audio.
        audioListened.audio.saveAudio(cache.context, progress)
        audioListened.save()
    }

    fun saveAll(audioListened: List<AudioListened>, startPosition: Int): Completable {
        // The counter advances as each item passes through the lambda, so positions follow the
        // list order: startPosition 5 with three items gives 5, 6, 7.
        var position = startPosition
        return Flowable.fromIterable(audioListened)
                .flatMapCompletable {
                    trackingEventCache.saveEvent(
                        it.audio.trackingEvent,
                        Origin.MY_HISTORY_AUDIO_FRAGMENT,
                        it.audio
                    )

                    it.position = position++
                    saveListened(it)
                }
    }

    fun readAll(): Single<List<AudioListened>> {
        return Single.fromCallable { queryListened() }
    }

    override fun getData(): Flowable<List<Audio>> {
        // The 500 ms debounce folds bursts of table changes, such as a saveAll over many rows,
        // into one re-read.
        return observeTables(Audio::class, AudioListened::class)
            .debounce(500, TimeUnit.MILLISECONDS)
            .flatMapSingle {
                readAudios()
            }
    }

    override fun saveData(clear: Boolean, data: List<Audio>) {
        val audioList = ArrayList<AudioListened>(data.size)

        for (audio in data) {
            audioList.add(AudioListened(audio))
        }

        var position = 0
        try {
            if (clear) {
                val postDownload = clearAll()
                    .andThen(saveAll(audioList, 0))

                postDownload.blockingAwait()

                trackingEventCache.deleteByOriginAsync(Origin.MY_HISTORY_AUDIO_FRAGMENT)
                    .blockingAwait()
            } else {
                // Continues after the highest stored position, or from 0 when history is empty.
                val latestItem = Select().from(AudioListened::class.java).orderBy("position DESC").executeSingle<AudioListened>()
                // A highest stored position of 9 makes the new items start at 10.
                if (latestItem != null) position = latestItem.position + 1

                saveAll(audioList, position).blockingAwait()
            }

        } catch (e: Exception) {
            // Failures are only logged, not rethrown, so the caller cannot tell whether the save
            // succeeded.
            AppLog.error("An error happens when saving items Audio History Cache " + " --> Error message --> " + e.message)
        }
    }

    fun readAudios(): Single<List<Audio>> {
        // Keeps the ascending position order from queryListened.
        return readAll().map { audioListenedList -> audioListenedList.map { it.audio } }
    }


}
