/*
 * Records analytics events: GaltetroEvent rows and their attached partial events are saved through
 * ActiveAndroid inside runInTransaction, read back oldest first in batches of at most 100, and
 * deleted by the caller's list. A single in-progress GaltetroPartialEvent is kept on disk through
 * DiskCache under one key. Session id, session age and last-play time live in the
 * SharedPreferences file PREF_NAME. shouldSend drops a START_LISTEN event when a matching row
 * already exists. Most operations are deferred Rx sources, while sendEvent runs at once on the
 * calling thread.
 */
package app.tracking3

import android.content.Context
import android.content.SharedPreferences
import app.storage2.DiskCache
import com.activeandroid.query.Select
import com.galtetro.app.model.GaltetroEvent
import com.galtetro.app.model.GaltetroEventType
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.GaltetroPartialEvent
import logging.Logger
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.Date

class EventTracker(
    context: Context, private var userPreferences: UserPreferences) {

    var context: Context = context
        private set

    companion object {
        private const val NEW_PARTIAL_EVENT = "new_partial_event"

        const val PREF_NAME = "galteTro"
        const val LAST_PLAY_USER = "last_play_user"
        const val TRACKING_SESSION = "tracking_session"
        const val TRACKING_SESSION_AGE = "tracking_session_age"
    }

    private val sharedPrefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * One lazily created editor is shared by every writer here; each write path calls commit
     * itself.
     */
    private val editor: SharedPreferences.Editor by lazy {
        sharedPrefs.edit()
    }

    // Completables
    fun resetSession(): Completable {
        // The new session id is committed and the last-play time cleared first; only after that
        // does andThen stamp the session age.
        return Completable.fromAction {
            // Session id is the user session text followed by epoch seconds, e.g. session "42" at
            // 5000 ms gives "425".
            val aux = userPreferences.session.toString() + (System.currentTimeMillis() / 1000)
            editor.putString(TRACKING_SESSION, aux)
            editor.remove(LAST_PLAY_USER)
            editor.commit()
        }.andThen(dateTrackingSessionAge())
    }

    // Save but DO NOT send
    fun saveEvent(event: GaltetroEvent): Completable {
        return Completable.fromAction {
            // The duplicate check queries the database before saving, inside the deferred action.
            if (shouldSend(event)) {
                try {
                    // The partial event, when present, is saved before the event in the same
                    // runInTransaction block.
                    runInTransaction {
                        Logger.debug(event.toString())
                        val partialGaltetroEvent = event.partialEvent
                        if (partialGaltetroEvent != null) {
                            partialGaltetroEvent.save()
                        }
                        event.save()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    logSaveError(e, event)
                }

            } else {
                Logger.debug("Sending: No valid event")
            }
        }
    }

    /**
     * Same save path as saveEvent, but it runs immediately when called instead of on subscription.
     */
    fun sendEvent(event: GaltetroEvent) {
        if (shouldSend(event)) {
            try {
                runInTransaction {
                    Logger.debug(event.toString())
                    val partialGaltetroEvent = event.partialEvent
                    if (partialGaltetroEvent != null) {
                        partialGaltetroEvent.save()
                    }
                    event.save()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logSaveError(e, event)
            }
        } else {
            Logger.debug("Sending: No valid event")
        }
    }

    private fun logSaveError(e: Exception, event: GaltetroEvent) {
        // The inner try keeps a failure while logging from escaping the save path's catch block.
        try {
            Logger.error(e, "Error al guardar evento de tipo " + event.type + ")")
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

    }

    fun savePartialEvent(event: GaltetroPartialEvent): Completable {
        return Completable.fromAction {
            // Overwrites the one stored partial event kept under NEW_PARTIAL_EVENT.
            DiskCache.writeObject(context, NEW_PARTIAL_EVENT, event)
        }
    }

    fun updatePlayTimestamp(): Completable {
        return Completable.fromAction{
            val time = System.currentTimeMillis()
            // commit writes synchronously before the Completable completes.
            editor.putLong(LAST_PLAY_USER, time).commit()
        }
    }

    fun deleteEventsAsync(events: MutableList<GaltetroEvent>): Completable {
        return Completable.fromAction {
            runInTransaction {
                for (event in events) {
                    event.delete()
                }
            }
        }
    }

    private fun hasStoredEvent(event: GaltetroEvent): Boolean {
        // A row counts as stored when type, audioSession and session all match; executeSingle
        // yields null when none does.
        return Select().
                from(GaltetroEvent::class.java).
                where("type=? AND audioSession=? AND session=?",
                        event.type,
                        event.audioSession,
                        event.session).
                executeSingle<GaltetroEvent>() != null
    }

    // Singles
    fun getEvents() : Single<MutableList<GaltetroEvent>> {
        return Single.fromCallable{ loadEvents() }
    }

    fun loadEvents(): MutableList<GaltetroEvent> {
        // Oldest first by ts and capped at 100, so callers drain the table in batches.
        val events = Select()
                .from(GaltetroEvent::class.java)
                .orderBy("ts ASC")
                .limit(100)
                .execute<GaltetroEvent>()
        // A null query result becomes an empty list.
        return events ?: mutableListOf()
    }

    fun getLastPlayUser() : Single<Long> {
        // With no stored value, the current time is returned, so time elapsed since the last play
        // reads about zero right after resetSession removes the key.
        return Single.fromCallable{ sharedPrefs.getLong(LAST_PLAY_USER, System.currentTimeMillis()) }
    }

    // Maybes

    fun getPartialEvent(): Maybe<GaltetroPartialEvent> {
        return Maybe.fromCallable {
            // The safe cast yields null when nothing is stored or the object has another type, and
            // Maybe.fromCallable then completes empty.
            DiskCache
                    .readObject(context, NEW_PARTIAL_EVENT) as? GaltetroPartialEvent
        }
    }

    fun resetPartialEventAsync(): Completable {
        return Completable.fromAction{
            // An empty GaltetroPartialEvent is written after the delete, so later reads find an
            // object instead of nothing.
            DiskCache
                    .deleteObject(context, EventTracker.NEW_PARTIAL_EVENT)
            DiskCache
                    .writeObject(context, EventTracker.NEW_PARTIAL_EVENT, GaltetroPartialEvent())
        }
    }

    private fun shouldSend(event: GaltetroEvent): Boolean {
        val type = event.type
        // True for every type except START_LISTEN; a START_LISTEN event passes only when no
        // matching row exists yet.
        return GaltetroEventType.START_LISTEN != type || event.type == GaltetroEventType.START_LISTEN && !hasStoredEvent(event)
    }

    private fun dateTrackingSessionAge(): Completable {
        return Completable.fromAction {
            val date: Date = Date()
            // Date().time is the current epoch time in milliseconds.
            editor.putLong(TRACKING_SESSION_AGE, date.time).commit()
        }
    }
}
