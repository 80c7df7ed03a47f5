/*
 * Writes listening progress into the local ActiveAndroid tables and removes downloaded audio. The
 * public save methods open a transaction, look up the stored AudioProgress for each entry, and
 * pass both to syncAudioProgress. That method saves an entry only when it is newer than the stored
 * one. It then updates the matching Audio row unless that audio is playing, and may seek the
 * player to the new position. Progress timestamps are in seconds and audio positions in
 * milliseconds, so values are scaled by 1000 when copied between them.
 */
package com.galtetro.app.data.login.data

import android.content.Context
import com.activeandroid.ActiveAndroid
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioDownload
import com.galtetro.app.model.AudioProgress
import com.galtetro.app.model.KeepListeningAudio
import com.galtetro.app.player.PlayerState
import com.galtetro.app.util.runInTransaction
import de.greenrobot.event.EventBus
import io.reactivex.Completable
import app.playback3.PlaybackStatus
import app.playback3.PlayerManager
import javax.inject.Inject

class LoginCache {

    @Inject lateinit var mContext: Context

    /**
     * The deletes run only when the returned Completable is subscribed. Download rows are removed
     * before Audio rows, both inside one runInTransaction block.
     */
    fun removeDownloads(): Completable {
        return Completable.fromAction {
            runInTransaction {
                Delete().from(AudioDownload::class.java).execute<Model>()
                Delete().from(Audio::class.java).execute<Model>()
            }
        }
    }

    fun saveAudioListeningTracking(listeningTracker: List<AudioProgress>) {
        ActiveAndroid.beginTransaction().let { transaction ->
            try {
                listeningTracker.forEach { second ->
                    syncAudioProgress(Select().from(AudioProgress::class.java).where("_id=?", second.id).executeSingle(), second)
                }
                // Reached only if every entry synced without throwing. Otherwise endTransaction
                // closes the transaction without marking it successful, and the saves are not
                // committed.
                ActiveAndroid.setTransactionSuccessful(transaction)
            } finally {
                ActiveAndroid.endTransaction(transaction)
            }
        }
    }

    fun saveKeepListeningTracking(keepListeningAudio: KeepListeningAudio) {
        ActiveAndroid.beginTransaction().let { transaction ->
            try {
                val currentProgress = Select().from(AudioProgress::class.java)
                        .where("_id=?", keepListeningAudio.audio?.id ?: -1L)
                        .executeSingle<AudioProgress>()
                // Reuses the stored entry's updatedAt when one exists; otherwise it takes the
                // current time in seconds.
                val timestamp = currentProgress?.updatedAt ?: System.currentTimeMillis() / 1000L
                // An audio without an id is looked up with -1 and saved with id 0.
                val progress = AudioProgress(keepListeningAudio.audio?.id
                        ?: 0L, keepListeningAudio.second, timestamp)
                keepListeningAudio.audio?.saveAudio(mContext)
                syncAudioProgress(currentProgress, progress)
                ActiveAndroid.setTransactionSuccessful(transaction)
            } finally {
                ActiveAndroid.endTransaction(transaction)
            }
        }
    }

    private fun syncAudioProgress(currentProgress: AudioProgress?, secondEntry: AudioProgress) {
        // Missing stored progress counts as time 0, so the first entry for an id is always saved.
        // An entry with the same or an older updatedAt is dropped.
        if (secondEntry.updatedAt > (currentProgress?.updatedAt ?: 0L)) {
            secondEntry.save()
            val audioProg = Select().from(Audio::class.java)
                    .where("_id=?", secondEntry.id).executeSingle<Audio>()
            val playbackStatus = PlayerManager.getInstance(GaltetroApplication.instance).playbackStatus
            // Skip syncing the audio that is currently playing.
            val isPlaybackStopped = secondEntry.id == null || playbackStatus.audioId != secondEntry.id || playbackStatus.state != PlayerState.PLAYING
            // Example: an entry with second = 90 and updatedAt = 1000 applies only if
            // lastListenDate is below 1000000 ms and the stored position, in whole seconds, is not
            // 90. A stored 90500 ms gives 90, so it is left alone.
            if (isPlaybackStopped) {
                if ((audioProg?.lastListenDate ?: 0L) < secondEntry.updatedAt * 1000) {
                    if ((audioProg?.playPosition ?: 0) / 1000 != secondEntry.second) {
                        audioProg?.let {
                            it.playPosition = secondEntry.second * 1000
                            it.playProgress = it.calculatePlayProgress()
                            // A computed progress of 0 is raised to 1.
                            if (it.playProgress == 0) {
                                it.playProgress = 1
                            }
                            it.lastListenDate = secondEntry.updatedAt * 1000
                            it.saveAudio(mContext, true)
                            // The player has this audio loaded but not playing, so it is moved to
                            // the synced position, and subscribers get a SEEK_SYNCHRONIZATION
                            // status.
                            if (playbackStatus.audioId == it.id && playbackStatus.state != PlayerState.PLAYING) {
                                PlayerManager.getInstance(mContext).seekTo(it.playPosition)
                                EventBus.getDefault().post(PlaybackStatus(it.id, PlayerState.SEEK_SYNCHRONIZATION))
                            }
                        } ?: run {
                            // No Audio row exists for this id, so a minimal one is created with
                            // the synced position and progress 1.
                            val audio = Audio()
                            audio.id = secondEntry.id
                            audio.playPosition = secondEntry.second * 1000
                            audio.lastListenDate = secondEntry.updatedAt * 1000
                            audio.playProgress = 1
                            audio.saveAudio(mContext, true)
                        }
                    }
                }
            }
        }
    }
}
