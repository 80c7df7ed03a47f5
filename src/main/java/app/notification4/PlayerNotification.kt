/*
 * Describes a playback notification; showNotification is the locked entry point that forwards
 * track, button flags and optional artwork to the implementer's updateNotification.
 */
package app.notification4

import android.graphics.Bitmap
import com.galtetro.app.model.Track

interface PlayerNotification {
    fun showNotification(
        track: Track,
        isPlaying: Boolean,
        hasNext: Boolean,
        hasPrevious: Boolean,
        isFavourite: Boolean,
        bitmap: Bitmap?
    ) {
        // Locking on the instance keeps concurrent show calls from running updateNotification at
        // the same time on one object.
        synchronized(this) {
            updateNotification(track, isPlaying, hasNext, hasPrevious,isFavourite, bitmap)
        }
    }

    fun hideNotification()

    fun updatePlaybackState(
        track: Track,
        isPlaying: Boolean,
        hasNext: Boolean,
        hasPrevious: Boolean,
        isFavourite: Boolean,
        isDownloaded: Boolean
    )

    fun updateNotification(
        track: Track,
        isPlaying: Boolean,
        hasNext: Boolean,
        hasPrevious: Boolean,
        isFavourite: Boolean,
        bitmap: Bitmap?
    )

}
