/*
 * Keeps one process-wide connection to the media browser service and republishes its state as
 * LiveData. Construction gives each LiveData a default and then starts connecting; onConnected
 * builds a MediaControllerCompat from the session token and registers ControllerCallback, which
 * feeds playback state changes into playbackState. Connection loss, connection failure and session
 * destruction all set connected to false. LiveData.setValue must run on the main thread, so
 * construction and these callbacks are expected there.
 */
package media.session

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.MutableLiveData

import logging.Logger

class MediaSessionManager(context: Context, serviceComponent: ComponentName) {

    private val playbackState = MutableLiveData<PlaybackStateCompat>()
    private val metadata = MutableLiveData<MediaMetadataCompat>()
    private val connected = MutableLiveData<Boolean>()
    private val loading = MutableLiveData<Boolean>()

    /**
     * Kotlin runs initialisers in textual order, so this block runs before connectionCallback and
     * browser exist, and observers see defaults instead of nulls before any connection event.
     */
    init {
        connected.setValue(false)
        loading.setValue(false)
        playbackState.setValue(PlaybackDefaults.idlePlaybackState)
        metadata.setValue(PlaybackDefaults.emptyMetadata)
    }

    /**
     * Must be initialised before browser, whose constructor receives it.
     */
    private val connectionCallback: MediaBrowserConnectionCallback = MediaBrowserConnectionCallback(context)
    private val browser = MediaBrowserCompat(context, serviceComponent, connectionCallback, null).apply { connect() }
    /**
     * Null until onConnected runs; each later onConnected replaces it with a new controller.
     */
    private var mediaController: MediaControllerCompat? = null

    fun getPlaybackStateLiveData() = playbackState
    fun getConnectedLiveData() = connected

    private inner class MediaBrowserConnectionCallback(private val context: Context) : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            Logger.log("SimpleSession -- MediaBrowserConnectionCallback MediaSession=${browser.getSessionToken()}")
            mediaController = MediaControllerCompat(context, browser.getSessionToken()).apply { registerCallback(ControllerCallback()) }
            connected.setValue(true)
        }

        override fun onConnectionSuspended() {
            connected.setValue(false)
        }

        override fun onConnectionFailed() {
            connected.setValue(false)
        }
    }

    private inner class ControllerCallback : MediaControllerCompat.Callback() {

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {}

        override fun onSessionEvent(event: String?, extras: Bundle?) {
            super.onSessionEvent(event, extras)
        }

        override fun onSessionDestroyed() {
            // Delegates to the callback's onConnectionSuspended(), so connected is set to false here too.
            connectionCallback.onConnectionSuspended()
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // A null state is stored as the idle default, so observers never get null from this
            // path.
            playbackState.setValue(state ?: PlaybackDefaults.idlePlaybackState)
        }

        override fun onMetadataChanged(data: MediaMetadataCompat?) {}
    }

    companion object {
        @Volatile
        private var playbackManager: MediaSessionManager? = null
        /**
         * Double-checked locking over the volatile field: only the first call's context and
         * component are used, and arguments of later calls are ignored.
         */
        fun getInstance(context: Context, serviceComponent: ComponentName): MediaSessionManager {
            return playbackManager ?: synchronized(this) {
                playbackManager ?: MediaSessionManager(context, serviceComponent).apply { playbackManager = this }
            }
        }
    }
}
