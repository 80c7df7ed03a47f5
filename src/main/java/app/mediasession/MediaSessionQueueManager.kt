/*
 * Builds the media session's queue from the play queue and reports to the crash reporter when that
 * fails. updateMediaSessionQueue gets the session and sets the queue title. It then launches a
 * coroutine on the main dispatcher, which calls getQueueItems and passes the result to setQueue.
 * getQueueItems turns each audio into a queue item with title, subtitle and a thumbnail bitmap
 * fetched through the shared metadata mapper. If any step in that coroutine throws,
 * logPlaybackState attaches the queue's size, current, next and previous audios to the recorded
 * exception.
 */
package app.mediasession

import android.content.Context
import android.os.Build
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import crash.CrashReporter
import app.logging.logError
import app.logging.logw
import app.mediabrowser.MediaMetadataMapper
import app.playqueue.PlayQueueManager
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.app.mediabrowser.GaltetroMediaBrowserService
import com.galtetro.app.model.Audio
import com.galtetro.app.service.PlayerService
import com.galtetro.app.util.getPlaceholderImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MediaSessionQueueManager {

    /**
     * Created on first access and then reused by every getQueueItems call.
     */
    val metadataMapper: MediaMetadataMapper by lazy { MediaMetadataMapper() }

    /*
     * Auxiliar function to log the context when audios throw Exception
     */
    private fun logPlaybackState(context: Context, e: Exception) {
        val playQueueManager = PlayQueueManager.getInstance(context)
        val isPlayingRadio = PlayerService.isPlayingRadio()
        val numAudios = playQueueManager.queueSize()
        val currentAudio: String? = playQueueManager.currentAudioOrNull()?.audioDebugableInfoString()
        val nextAudio: String? = playQueueManager.peekNextAudio()?.audioDebugableInfoString()
        // previousPeek is read in its own try so that a failure there still lets the remaining
        // values be reported.
        var previousAudio: String? = null
        try {
            previousAudio = PlayQueueManager.getInstance(context).previousPeek()?.audioDebugableInfoString()
        } catch (e: Exception) {
            // The previous audio stays null when it can't be read
        }

        // These key and value pairs are set before recordException below, so they are attached to
        // the same report. A null audio is logged as the text "null".
        CrashReporter.log("Huawei Android 8", "error")
        CrashReporter.log("isPlayingRadio", isPlayingRadio.toString())
        CrashReporter.log("numAudios", numAudios.toString())
        CrashReporter.log("curentAudio", currentAudio.toString())
        CrashReporter.log("nextAudio", nextAudio.toString())
        CrashReporter.log("previousAudio", previousAudio.toString())
        CrashReporter.log("curentAudio", PlayQueueManager.getInstance(context).currentAudio()?.audioDebugableInfoString().toString())
        // Records e itself as the cause of the reported exception, so its stack trace is kept.
        CrashReporter.recordException(Exception("Huawei BitmapException", e))
    }


    /**
     * Walks the indices 0 through queueSize inclusive. An index that getAudioAt rejects with
     * IndexOutOfBoundsException adds no item. For example, a queue of size 3 tries indices 0, 1, 2
     * and 3.
     */
    suspend fun getQueueItems(context: Context, roundedCorners: Boolean): List<MediaSessionCompat.QueueItem> =
        ArrayList<MediaSessionCompat.QueueItem>().apply {
            // An empty queue returns an empty list without asking for any images.
            if (PlayQueueManager.getInstance(context).queueSize() <= 0) return@apply
            (0..PlayQueueManager.getInstance(context).queueSize()).forEach { i ->
                val audio: Audio? = try {
                    PlayQueueManager.getInstance(context).getAudioAt(i)
                } catch (ex: IndexOutOfBoundsException) {
                    null
                }
                if (audio != null) {
                    // Huawei devices on API 26 or 27 ask for the very small image size, and all
                    // other devices ask for the small size. The same value is passed as both width
                    // and height.
                    val dimension: String? = if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O ||
                            Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) &&
                            Build.MANUFACTURER.equals("huawei", true)) {
                        dimenToString(R.dimen.very_small_resizable_image_size, context)
                    } else {
                        dimenToString(R.dimen.small_resizable_image_size, context)
                    }
                    val path = audio.getResizableImageUrl(dimension, dimension, roundedCorners)
                    val placeholder = getPlaceholderImage()
                    // The bitmap may be null, and then the item is built without an icon.
                    val bitmap = metadataMapper.retrieveBitmap(path, placeholder, context)
                    val description = MediaDescriptionCompat.Builder().setTitle(audio.title).setSubtitle(audio.subtitle)
                    if (bitmap != null) {
                        description.setIconBitmap(bitmap)
                    }
                    // The item id is the play-queue index, so ids still match queue positions when
                    // some indices are skipped.
                    add(MediaSessionCompat.QueueItem(description.build(), i.toLong()))
                }
            }
        }


    fun updateMediaSessionQueue(context: Context, roundedCorners: Boolean) {
        val mediaSession = GaltetroMediaBrowserService.getOrCreateMediaSession(context)
        logw("TST: Auto Queue -- MediaSessionQueue:$mediaSession")
        // With no session, nothing is changed.
        if (mediaSession != null) {
            if (!PlayerService.isPlayingRadio() && PlayQueueManager.getInstance(context).queueSize() > 0) {
                    // The title is set at once, before the items, which are filled in later by the
                    // coroutine.
                    mediaSession.setQueueTitle(context.getString(R.string.playlist_auto_title))
                    // GlobalScope is not tied to any lifecycle, so the coroutine runs to its end
                    // even if the caller goes away.
                    GlobalScope.launch(Dispatchers.Main) {
                        try {
                            val queueItems = getQueueItems(context, roundedCorners)
                            logw("TST: Auto Queue -- MediaSessionQueue: size:${queueItems.size} setQueue$queueItems")
                            mediaSession.setQueue(queueItems)
                        } catch (e: Exception) {
                            logw("TST: Auto Queue -- MediaSessionQueue: Exception setting Queue: ${e.message}")
                            e.logError()
                            logPlaybackState(context, e)
                        }

                    }
            } else if (!PlayerService.isPlayingRadio()) {
                logw("TST: Auto Queue -- MediaSessionQueue: Playlist empty")
                // Passing null clears any queue shown for an empty playlist. A radio's queue is the
                // queue navigator's one item, whose description is the session's title: it stays.
                mediaSession.setQueue(null)
            }
        }
    }

}
