/*
 * Runs the media browser service that clients connect to for browsing the audio tree and
 * controlling playback. onCreate injects dependencies, and initMediaSession then builds one
 * process-wide MediaSessionCompat. It wires the connector manager's action providers, preparer,
 * dispatcher, button handler and queue navigator, activates the session and publishes its token.
 * onGetRoot records the connecting package; onLoadChildren answers from BrowseTree and, for one
 * client's root request, prepares the current track. The session and client flags live in the
 * companion object, so they outlast a service instance until releaseMediaSession clears them in
 * onDestroy.
 */
package com.galtetro.app.mediabrowser

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import app.mediabrowser2.BrowseTree
import com.galtetro.app.GaltetroApplication
import javax.inject.Inject
import logging.Logger
import app.playback3.PlayerManager

/**
 * [MediaBrowserServiceCompat] implementation that provides the service for browsing and playing audio media content
 * @property playerManager instance of [PlayerManager] containing current playback state
 * @property mediaSessionConnectorManager instance of [MediaSessionConnectorManager] to connect MediaSession state changes from [PlayerManager] and external action requests like play, stop, skip and song changes
 */
class GaltetroMediaBrowserService : MediaBrowserServiceCompat() {

    /**
     * Filled by application.getComponent().inject in onCreate; reading it before then, or when the
     * application is not a GaltetroApplication, throws.
     */
    @Inject
    lateinit var mediaSessionConnectorManager: MediaSessionConnectorManager

    /**
     * Injected, then overwritten in onCreate with PlayerManager.getInstance.
     */
    @Inject
    lateinit var playerManager: PlayerManager

    /**
     * Built from resources on first access; onCreate hands it to mediaSessionConnectorManager and
     * onLoadChildren reads it.
     */
    private val browserTree: BrowseTree by lazy { BrowseTree(resources) }

    /**
     * Utils
     */

    companion object {
        /**
         * Package of the last allowed client seen by onGetRoot; onLoadChildren compares it to
         * decide whether to prepare the current track.
         */
        internal var clientPackage = "com.galtetro.app"
        /**
         * Set to true by an allowed onGetRoot and set to false by every onLoadChildren.
         */
        internal var isAutoAllowed = true
        internal var autoPlayRequested = false
        /** Set when preparing the current track failed and a retry alarm was scheduled. */
        internal var prepareFailed = false
        /**
         * Volatile so that the unlocked first read in getOrCreateMediaSession sees a session
         * published by another thread.
         */
        @Volatile
        private var mediaSession: MediaSessionCompat? = null

        private val TAG = GaltetroMediaBrowserService::class.java.simpleName

        fun getClientPackage() : String {
            return clientPackage
        }

        fun isAutoAllowed() : Boolean{
            return isAutoAllowed
        }

        fun setAutoAllowed(isAutoAllowed: Boolean) {
            this.isAutoAllowed = isAutoAllowed
        }

        fun setAutoPlayRequested(auto: Boolean) {
            this.autoPlayRequested = auto
        }


        /**
         * Deactivates and releases the shared session, then clears the reference so the next
         * getOrCreateMediaSession builds a fresh one. It also releases the connector manager's
         * state.
         */
        fun releaseMediaSession() {
            mediaSession?.let {
                it.isActive = false
                it.release()
            }

            mediaSession = null

            MediaSessionConnectorManager.release()

        }

        /**
         * Double-checked locking on the companion object: the field is read once without the lock,
         * then again inside it, so concurrent first calls create only one session. For example,
         * two threads both see null; the first creates and stores the session, and the second
         * re-reads it under the lock and returns that same instance.
         */
        fun getOrCreateMediaSession(context: Context) : MediaSessionCompat {
            var mediaSession1 = mediaSession
            if (mediaSession1 == null) {
                synchronized(this) {
                    mediaSession1 = mediaSession
                    if (mediaSession1 == null) {

                        // The session is tied to the library's MediaButtonReceiver component; the
                        // PendingIntent argument is null here, and initMediaSession sets one
                        // later.
                        val mediaButtonReceiver = ComponentName(context.packageName,
                            MediaButtonReceiver::class.java.name)
                        mediaSession1 =
                            MediaSessionCompat(context, "galtetro", mediaButtonReceiver, null)
                        mediaSession = mediaSession1
                    }
                }
            }
            // Non-null here, because either the outer read or the locked branch has assigned it.
            return mediaSession1!!
        }
    }


    /**
     * Accepts only a fixed set of package names, including the app's own; every other package is
     * refused.
     */
    private fun isAllowedClient(clientPackageName: String): Boolean {
        return when (clientPackageName) {
            // Allowed clients
            "com.android.systemui",
            "com.google.android.projection.gearhead",
            "com.google.android.wearable.app",
            "com.google.android.autosimulator",
            "com.google.android.googlequicksearchbox",
            "com.google.android.carassistant",
            "com.galtetro.app" -> true
            // Other - Not authorized
            else -> false
        }
    }

    /**
     * MediaBrowserServiceCompat Methods
     */

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot? {

        Logger.debug("TSTT: GaltetroMediaBrowserService -- onGetRoot -- clientPackageName:$clientPackageName clientUid:$clientUid rootHints:$rootHints")
        Logger.debug("TST: GaltetroMediaBrowserService -- onGetRoot -- UPDATE_MEDIA_SESSION (ORIGIN)")

        // Every client gets a browser root, allowed or not, but only allowed clients update
        // clientPackage and isAutoAllowed or can receive the recent root. An unknown package gets
        // "/" and leaves both flags unchanged.
        if (isAllowedClient(clientPackageName)) {

            clientPackage = clientPackageName
            isAutoAllowed = true

            // EXTRA_RECENT case
            if (rootHints != null && rootHints.getBoolean(MediaBrowserServiceCompat.BrowserRoot.EXTRA_RECENT)) {
                val extras = Bundle().apply { putBoolean(MediaBrowserServiceCompat.BrowserRoot.EXTRA_RECENT, true) }

                Logger.debug("TST: GaltetroMediaBrowserService -- onGetRoot -- TREE ROOT (EXTRA_RECENT)")

                return MediaBrowserServiceCompat.BrowserRoot("_RECENT_", extras)
            }
            // Default case
            else {
                Logger.debug("TST: GaltetroMediaBrowserService -- onGetRoot -- TREE ROOT (default case)")
                return MediaBrowserServiceCompat.BrowserRoot("/", null)
            }
        } else {
            Logger.debug("TST: GaltetroMediaBrowserService -- onGetRoot -- TREE ROOT (empty case)")
            return MediaBrowserServiceCompat.BrowserRoot("/", null)
        }
    }


    override fun onLoadChildren(
        parentMediaId: String,
        result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        // detach lets the answer be sent later from the BrowseTree callback instead of before this
        // method returns.
        result.detach()
        // Any child load clears the flag that onGetRoot set.
        isAutoAllowed = false

        // Only when the stored client package matches and the root "/" is requested: the session
        // is activated and the connector manager prepares the current track.
        if (clientPackage == "com.google.android.projection.gearhead" && parentMediaId == "/") {
            mediaSession?.isActive = true
            mediaSessionConnectorManager.prepareCurrentTrackWithAlarm()
            Logger.debug("TSTT: GaltetroMediaBrowserService -- onLoadChildren -- parentMediaId:$parentMediaId prepareCurrentTrack state:${playerManager.getPlayerState()} isPlaying:${playerManager.isBusy}")
        }

        // The result is sent only once; later callbacks are ignored
        var pendingResult: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>? = result

        Logger.debug("TSTT: GaltetroMediaBrowserService -- onLoadChildren -- parentMediaId:$parentMediaId")

        // Exceptions thrown by sendResult are logged rather than propagated into BrowseTree, and
        // pendingResult stays set in that case.
        browserTree.loadMediaItems(parentMediaId) { browsableItems ->
            try {
                pendingResult?.sendResult(browsableItems)
                pendingResult = null
            } catch (e: java.lang.Exception) {
                Logger.error(e, e.message)
            }
        }
    }


    /**
     *  Service Methods
     */


    override fun onCreate() {
        // Injection and setup run only when the application is an GaltetroApplication. Otherwise the
        // lateinit fields stay unset and later use throws.
        super.onCreate()

        (applicationContext as? GaltetroApplication)?.let { application ->
            // Inject MediaSessionConnectorManager
            application.getComponent().inject(this)

            // Init MediaSession
            initMediaSession()

            // Init player Manager
            playerManager = PlayerManager.getInstance(applicationContext)

            Logger.debug("TST: GaltetroMediaBrowserService UPDATE_MEDIA_SESSION (ORIGIN)")

            // Init mediaSessionConnector Manager
            mediaSessionConnectorManager.browseTree = browserTree
        }

    }

    /**
     * Releases the companion's session and the connector manager, so a later service instance
     * starts with a new session.
     */
    override fun onDestroy() {
        releaseMediaSession()
        Logger.debug("TST: GaltetroMediaBrowserService RELEASE mediasSession from Service onDestroy")
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        Logger.debug("TST: GaltetroMediaBrowserService -- onTaskRemoved")
        // stopSelf ends the service's started state once the user removes the app's task.
        stopSelf()
    }

    fun initMediaSession(): MediaSessionCompat {
        // The flags are FLAG_IMMUTABLE on API 23 and later, none below; both pending intents use
        // the same flags.
        var flags = 0

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE
        }

        // Create a PendingIntent that opens the app's launch activity
        val packageManager = packageManager
        var mediaButtonIntent: PendingIntent? = null
        // If there is no launch intent, mediaButtonIntent stays null, and setSessionActivity
        // receives null.
        if (packageManager != null) {
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                mediaButtonIntent = PendingIntent.getActivity(this, 0, launchIntent, flags)
            }
        }

        // Create a new intent for the MediaButtonReceiver
        val mediaButtonIntent2 = Intent(Intent.ACTION_MEDIA_BUTTON)
        // An explicit broadcast to MediaButtonReceiver, later registered as the session's media
        // button receiver.
        mediaButtonIntent2.setClass(this, MediaButtonReceiver::class.java)
        val mediaButtonReceiver = PendingIntent.getBroadcast(this, 0, mediaButtonIntent2, flags)

        // Get or create the MediaSession singleton
        val mediaSession = getOrCreateMediaSession(applicationContext)
        Logger.debug("TST: GaltetroMediaBrowserService -- Init MediaSession: $mediaSession ${mediaSession.isActive()}")

        // Initialize mediaSessionConnector
        Logger.debug("TST: GaltetroMediaBrowserService -- Init MediaSessionConnector")
        // The connector is obtained for this shared session. The providers, preparer, dispatcher
        // and handler are inner-class instances of the injected manager, so they work on that
        // manager's state.
        val mediaSessionConnector = MediaSessionConnectorManager.getOrCreate(mediaSession)
            .apply {
                setCustomActionProviders(
                    mediaSessionConnectorManager.PrevCustomActionProvider(),
                    mediaSessionConnectorManager.SeekPrevCustomActionProvider(),
                    mediaSessionConnectorManager.SeekNextCustomActionProvider(),
                    mediaSessionConnectorManager.NextCustomActionProvider(),
                )
                // The preparer, dispatcher and button handler each replace the connector's
                // previous one, so calling this again rewires the same connector.
                setPlaybackPreparer(mediaSessionConnectorManager.UampPlaybackPreparer())
                setControlDispatcher(mediaSessionConnectorManager.ConnectorControlDispatcher())
                setMediaButtonEventHandler(mediaSessionConnectorManager.MediaButtonHandler())
                // The queue navigator is bound to this specific session instance.
                setQueueNavigator(mediaSessionConnectorManager.QueueNavigator(mediaSession))
            }

        // Tell the mediaSession about the media button receiver and flags and the player
        mediaSession.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        )
        mediaSession.setSessionActivity(mediaButtonIntent)
        mediaSession.setMediaButtonReceiver(mediaButtonReceiver)

        // Set Active
        mediaSession.isActive = true

        Logger.info("TST: GaltetroMediaBrowserService -- MediaSession Token: $sessionToken ${GaltetroMediaBrowserService.mediaSession} isActive")

        // Publish the session token to browser clients
        sessionToken = mediaSession.sessionToken

        return mediaSession
    }
}
