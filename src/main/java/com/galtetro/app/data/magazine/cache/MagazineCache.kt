/*
 * Stores and reads one week's AudioMagazine rows through ActiveAndroid, selecting them by a
 * startDate range derived from week. Setting week recomputes both bounds, and saveData and getData
 * share them, so week must be set before either runs. Saving replaces that week's rows in one
 * transaction and records a tracking event for each saved audio. Reading re-runs the query
 * whenever the Audio or AudioMagazine tables change.
 */
package com.galtetro.app.data.magazine.cache

import android.content.Context
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Origin
import com.galtetro.app.model.magazine.AudioMagazine
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import datasource.DataSource
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import app.di.config.TrackingEventCache

class MagazineCache(
        val context: Context,
        val trackingEventCache: TrackingEventCache
) : DataSource<AudioMagazine> {

    /**
     * Kept as strings so they can be passed straight in as where-clause arguments.
     */
    private var startTime = ""
    private var endTime = ""

    var week = 0
        set(value) {
            field = value
            startTime = AppUtils.getWeekStartEpoch(field).toString()
            endTime = AppUtils.getWeekEndEpoch(field).toString()
        }

    override fun saveData(clearOldData: Boolean, data: List<AudioMagazine>) {
        runInTransaction {
            // With clearOldData, blockingAwait makes the MAGAZINE_FRAGMENT event deletion finish
            // inside the transaction before any new event is saved.
            if (clearOldData) {
                trackingEventCache.deleteByOriginAsync(Origin.MAGAZINE_FRAGMENT)
                        .blockingAwait()
            }
            // The week's rows are deleted even when clearOldData is false, so the new list always
            // replaces them.
            Delete().from(AudioMagazine::class.java)
                    .where("startDate >= ? AND startDate <= ?", startTime, endTime)
                    .execute<AudioMagazine>()
            data.forEach {
                // Items whose audio is null are skipped entirely: no event, audio or magazine row
                // is written for them.
                it.audio?.let { audio ->
                    trackingEventCache.saveEvent(audio.trackingEvent, Origin.MAGAZINE_FRAGMENT, audio)
                    audio.saveAudio(context)
                    it.save()
                }
            }
        }
    }

    override fun getData(): Flowable<List<AudioMagazine>> {
        return observeTables(Audio::class, AudioMagazine::class)
                .debounce(200, TimeUnit.MILLISECONDS)
                .map {
                    Select().from(AudioMagazine::class.java)
                            .where("startDate >= ? AND startDate <= ?", startTime, endTime)
                            .execute<AudioMagazine>()
                            .orEmpty()
                }
    }
}
