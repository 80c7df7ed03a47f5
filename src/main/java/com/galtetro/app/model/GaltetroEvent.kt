/*
 * Stores one tracking event as a row of the GaltetroEvent table through ActiveAndroid's Model. The
 * secondary constructor fills the nullable backing fields from a StoreEvent and the user's
 * preferences. The read-only properties expose those fields with empty strings or a default type
 * in place of null. The skey digest is built from the session, timestamp and audio id, so those
 * three must be set before it.
 */
package com.galtetro.app.model

import android.os.Build
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.GaltetroPartialEvent
import app.store.event.StoreEvent
import java.util.Date

@Table(id = "_id", name = "GaltetroEvent")
data class GaltetroEvent(
        @field:Column(name = "audioSession")
        var _audioSession: String? = null,
        @field:Column(name = "ts")
        var _ts: Long = 0,
        @field:Column(name = "session")
        var _session: Long = 0,
        @field:Column(name = "audioId")
        var _audioId: Long = 0,
        @field:Column(name = "platform")
        var _platform: String? = null,
        @field:Column(name = "so")
        var _so: String? = null,
        @field:Column(name = "type")
        var _type: GaltetroEventType? = null,
        @field:Column(name = "skey")
        var _skey: String? = null,
        @field:Column(index = true,
                name = "partialEvent",
                onDelete = Column.ForeignKeyAction.SET_NULL,
                onUniqueConflict = Column.ConflictAction.REPLACE,
                onUpdate = Column.ForeignKeyAction.CASCADE,
                unique = true)
        var _partialEvent: GaltetroPartialEvent? = null) : Model() {

    val type: GaltetroEventType
        get() = _type ?: GaltetroEventType.START_DOWNLOAD
    val ts: Long
        get() = _ts
    val session: Long
        get() = _session
    val audioSession: String
        get() = _audioSession ?: ""
    val audioId: Long
        get() = _audioId
    val platform: String
        get() = _platform ?: ""
    val so: String
        get() = _so ?: ""
    val skey: String
        get() = _skey ?: ""
    /**
     * The column is unique with REPLACE on conflict, so saving a second event with the same
     * partial event replaces the earlier row; deleting that partial event sets this column to
     * null.
     */
    val partialEvent: GaltetroPartialEvent?
        get() = _partialEvent

    constructor(event: StoreEvent, mPrefs: UserPreferences) : this() {
        // A resume after the tracking session expired is tracked as a new listen
        _type = if (event.type == GaltetroEventType.RESUME_LISTEN && mPrefs.isTrackingSessionExpired) {
            GaltetroEventType.START_LISTEN
        } else {
            event.type
        }
        _session = mPrefs.session
        // A download supplies both the audio session and the audio id; without one, the tracking
        // session from preferences and the event's own audio id are used.
        event.download?.let {
            _audioSession = it.getDownloadSession(mPrefs)
            _audioId = it.audio.id.toLong()
        } ?: run {
            _audioSession = mPrefs.getTrackingSession()
            _audioId = event.audioId.toLong()
        }
        // Milliseconds divided by 1000 with integer division give whole seconds, e.g. 1234567 ms
        // becomes 1234.
        _ts = Date().time / 1000
        _platform = "Android"
        _so = "Android " + Build.VERSION.RELEASE
        // Reads through the getters, so it depends on the three fields set above; with session 3,
        // ts 1000 and audioId 42 the hashed text is "3_1000_42".
        _skey = AppUtils.md5Hex("${session}_${ts}_$audioId")
        _partialEvent = event.partialEvent
    }

    override fun toString(): String {
        return "The Galtetro event type:" + type + " isPartialEvent:" + (partialEvent != null)
    }

    /**
     * Each constant equals the name of a column declared above.
     */
    companion object {
        const val TYPE = "type"
        const val TS_COLUMN = "ts"
        const val SESSION = "session"
        const val AUDIOSESSION = "audioSession"
    }
}
