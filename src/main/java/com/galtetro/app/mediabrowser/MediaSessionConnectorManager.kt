/*
 * Wires an ExoPlayer MediaSessionConnector to the app's player and play queue, so media clients
 * such as Android Auto can play, pause, stop, skip, search and pick queue items. One process-wide
 * connector is kept in the companion object. The inner classes are that connector's callbacks:
 * control dispatcher, media button handler, playback preparer, custom action providers and queue
 * navigator. All but the media button handler reach back into the outer instance's injected
 * fields, lazy managers and coroutine scope. Session commands flow into these callbacks, which
 * drive PlayerManager and PlayQueueManager, record listening events for audios and load artwork in
 * the background. When playPause throws, a broadcast alarm to PrepareCurrentTrackReceiver is
 * scheduled so preparation is tried again.
 */
package com.galtetro.app.mediabrowser

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.activeandroid.query.Select
import com.google.android.exoplayer2.Player
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.model.Audio
import com.galtetro.app.model.GaltetroEventType
import com.galtetro.app.model.Radio
import com.galtetro.app.model.Track
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.core.user.UserPreferences

import app.mediabrowser2.BrowseTree
import app.teltalor.LaunchIxriDorUseCase
import crash.CrashReporter
import app.util.dimenToString
import listen.events.StoreEventCase
import imageloader.ImageLoader
import imageloader.ImageLoaderConfig
import logging.Logger
import app.mediasession.MediaSessionQueueManager
import app.mediabrowser.MediaMetadataMapper
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import app.radio.DownloadState
import app.radio.RadioByIdSingle
import app.store.event.StoreEvent
import app.audio.usecase.GetAndSaveAudioUseCase
import app.audio.usecase.PersistAudioUseCase

import torvenor.bajoca.lib.after

import javax.inject.Inject
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MediaSessionConnectorManager @Inject constructor() {

    /**
     * A SupervisorJob lets one failed child coroutine fail without cancelling the scope or its
     * other children. The children are an artwork load, a queue refresh or the IxriDor launch.
     */
    private val jobHolder: Job by lazy { SupervisorJob() }
    /**
     * All background work here runs on Dispatchers.Default. Nothing in this class cancels the
     * scope itself; only loadJob is ever cancelled.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Default + jobHolder) }

    /**
     * Both managers are taken from their singletons on first access, and that access reads the
     * injected application.
     */
    private val playerManager: PlayerManager by lazy { PlayerManager.getInstance(application) }
    private val playlist: PlayQueueManager by lazy { PlayQueueManager.getInstance(application) }
    private val alarmManager by lazy { application.getSystemService(Context.ALARM_SERVICE) as AlarmManager }
    /**
     * Public. Inside this class only the queue navigator's loadImage uses it, to fetch artwork
     * bitmaps.
     */
    val mediaMetadataMapper: MediaMetadataMapper by lazy { MediaMetadataMapper() }

    /**
     * Holds the pending IxriDor launch, so a newer Next press can cancel one that has not run yet.
     */
    private var loadJob: Job? = null
    /**
     * These getters query the managers on every read, so two reads in a row can see different
     * values. Kotlin cannot smart-cast such properties, which is why the code casts explicitly
     * after an is check.
     */
    private val currentTrack: Track? get() = playerManager.getCurrentTrack()
    private val currentAudio: Audio? get() = playlist.currentAudioOrNull()
    private val isPlayerPreparing: Boolean get() = playerManager.isPreparing()

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var downloadState: DownloadState

    @Inject
    lateinit var queueCase: PersistAudioUseCase

    @Inject
    lateinit var getAudioCase: GetAndSaveAudioUseCase

    @Inject
    lateinit var getRadioCase: RadioByIdSingle

    @Inject
    lateinit var storeEventCase: StoreEventCase

    @Inject
    lateinit var launchIxriDorUseCase: LaunchIxriDorUseCase

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var context: Context

    /**
     * The last PendingIntent built for the retry alarm, kept so the next failure can cancel it
     * before scheduling another.
     */
    private var alarmIntent: PendingIntent? = null
    /**
     * Assigned from outside. While it is null, a media-id request still plays the audio but hands
     * no list of neighbouring audios to the player.
     */
    var browseTree: BrowseTree? = null;

    /**
     * Records a listening event of the given type for the current track. A radio, any other
     * non-Audio track or no track at all records nothing, and nothing is sent while the player is
     * retrying.
     */
    private fun sendPartialEvent(type: GaltetroEventType) {
        if (currentTrack != null && currentTrack is Audio) {
            // Events are only sent for audios, not for radio
            if (!playerManager.isRetrying() && currentTrack is Audio) {
                Logger.debug("TSTT: ConnectorCallbacks -- sendPartialEvent -- sendEvent type:%s", type)
                // The explicit cast re-reads currentTrack, since the getter cannot be smart-cast.
                storeEventCase.invoke(StoreEventCase.EventHolder(StoreEvent.Builder(type).forAudio(currentTrack as Audio)))
            }
        }
    }

    /**
     * State shared by every instance of the manager in the process.
     */
    companion object {

        private var connectorFlag: Boolean = false
        /**
         * Volatile so that a connector published under the lock in getOrCreate is visible to
         * threads that read it without locking.
         */
        @Volatile private var connector: com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector? = null

        /**
         * Uses double-checked locking. The unlocked read is the fast path, and the second read
         * inside synchronized stops two threads that both saw null from building two connectors.
         * The session argument is used only when no connector exists; a later call with another
         * session gets the existing connector until release clears it.
         */
        fun getOrCreate(session: MediaSessionCompat): com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector {
            var instance = getConnector()

            if (instance == null) {
                synchronized(this) {
                    instance = getConnector()
                    if (instance == null) {
                        instance = com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector(session)

                        setConnector(instance)
                    }
                }
            }

            return instance!!
        }

        fun getConnector(): com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector? {
            return connector
        }

        /**
         * Only drops the reference. The next getOrCreate then builds a new connector from the
         * session it is given.
         */
        fun release() {
            setConnector(null)
        }

        fun setConnectorFlag(flag: Boolean) {
            connectorFlag = flag
        }

        fun setConnector(connector: com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector?) {
            MediaSessionConnectorManager.connector = connector
        }
    }


    /**
     * Toggles play/pause on the player. If that throws, it marks the failure and schedules a
     * due-now broadcast to PrepareCurrentTrackReceiver, then reports the exception together with
     * device, client and player context.
     */
    fun prepareCurrentTrackWithAlarm(){
        try {
            playerManager.playPause()
        }
        catch (e: Exception) {
            GaltetroMediaBrowserService.prepareFailed = true;
            // The old alarm is cancelled first, so repeated failures replace the earlier pending
            // alarm rather than adding to it.
            alarmIntent?.let {
                alarmManager.cancel(it)
            }

            Logger.debug("TSTT: ConnectorCallbacks -- SET ALARM prepareCurrentTrack()")
            // From Android S onward a PendingIntent must declare its mutability. FLAG_IMMUTABLE
            // exists from M, so older versions pass no flags.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

            // The same explicit intent and request code 0 are used on every failure, so each new
            // PendingIntent matches the one cancelled above.
            Intent(application, PrepareCurrentTrackReceiver::class.java).apply {
                alarmIntent = PendingIntent.getBroadcast(application, 0, this, flags)
            }

            // Stored as wall-clock time, while the alarm itself uses the elapsed-realtime clock,
            // so the two values are not on the same base.
            val alarmScheduleTime = System.currentTimeMillis()
            userPreferences.preparePlayerAlarmTime = alarmScheduleTime
            CrashReporter.setStringKey("alarmScheduleTime", alarmScheduleTime.toString())

            // canScheduleExactAlarms exists only from API 31, so older devices always take the
            // inexact branch below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    CrashReporter.setBooleanKey("canScheduleExactAlarms()", alarmManager.canScheduleExactAlarms())
                    Logger.debug("TSTT: PrepareCurrentTrackReceiver -- SET ALARM EXACT()")
                    alarmIntent?.let {
                        // The trigger is elapsedRealtime minus 60000, one minute in the past, so
                        // the alarm is already due, and ELAPSED_REALTIME_WAKEUP wakes the device
                        // for it. Example: at elapsedRealtime 500000 the trigger is 440000, which
                        // has already passed.
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            (SystemClock.elapsedRealtime() - 60000), // now - 1min
                            it
                        )
                    }
                }
                else{
                    // set is inexact, so the system may deliver this past-due alarm later than the
                    // exact call above would.
                    CrashReporter.setBooleanKey("canScheduleExactAlarms()", false)
                    Logger.debug("TSTT: PrepareCurrentTrackReceiver -- SET ALARM INEXACT()")
                    alarmIntent?.let {
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, (SystemClock.elapsedRealtime() - 60000) , it)
                    }
                }
            }
            else{
                CrashReporter.setBooleanKey("canScheduleExactAlarms()", false)
                Logger.debug("TSTT: PrepareCurrentTrackReceiver -- SET ALARM INEXACT()")
                alarmIntent?.let {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, (SystemClock.elapsedRealtime() - 60000) , it)
                }
            }


            // These keys describe the device, whether an automatic play was requested, the last
            // client and the player state at the moment of failure. They accompany the exception
            // recorded next.
            CrashReporter.setIntKey("Android API version", Build.VERSION.SDK_INT)
            CrashReporter.setBooleanKey("firstClientAction", GaltetroMediaBrowserService.autoPlayRequested)
            CrashReporter.setStringKey("lastKnowClient", GaltetroMediaBrowserService.clientPackage)
            CrashReporter.setStringKey("playerState", playerManager.getPlayerState().toString())

            CrashReporter.setStringKey("PlayerServiceException", "MediaSessionConnectorManager")
            // Wrapping keeps the original exception as the cause and groups every report under one
            // message.
            CrashReporter.recordException(Exception("PrepareCurrentTrackWithAlarm", e))
        }
    }

    /**
     * Intercepts stop and play/pause commands from the session before they reach the player. Other
     * commands keep the default dispatcher behaviour.
     */
    open inner class ConnectorControlDispatcher: com.google.android.exoplayer2.DefaultControlDispatcher() {

        /* On stop while playing, radios are paused and other tracks are prepared again. */
        override fun dispatchStop(player: Player, reset: Boolean): Boolean {
            Logger.debug("TSTT: ConnectorCallbacks -- ControlDispatcher " +
                    "-- dispatchStop " +
                    "reset " + reset)

            // Only a stop while playing does anything; a stop while paused or idle, or with no
            // current track, is just logged.
            if(player.isPlaying){
                currentTrack?.let {
                    Logger.debug("TSTT: ConnectorCallbacks -- ControlDispatcher " +
                            "-- dispatchStop " +
                            "-- prepareCurrentTrack")
                    // A radio is paused; any other track goes through playPause with the alarm
                    // fallback.
                    if(currentTrack is Radio){
                        playerManager.pause()
                    }
                    else{
                        prepareCurrentTrackWithAlarm()
                    }
                }
            }

            // super is never called, so the player's own stop is not dispatched from here in any
            // case.
            return false
        }

        /**
         * Turns play and pause requests into RESUME_LISTEN or PAUSE_LISTEN events and then
         * forwards them to the default dispatcher.
         */
        override fun dispatchSetPlayWhenReady(player: Player, playWhenReady: Boolean): Boolean {

            Logger.debug("TSTT: ConnectorCallbacks -- ControlDispatcher " +
                    "-- firstCientAction:${GaltetroMediaBrowserService.autoPlayRequested}" +
                    " playWhenReady $playWhenReady" +
                    " playerState${playerManager.getPlayerState()}" +
                    " isPLaying ${playerManager.getPlayerState().isPlaying()}" +
                    " isPLayingAny ${playerManager.isBusy()}")

            // Drops play/pause while an automatic play is flagged and the last client is the
            // Android Auto projection package. The flag is not cleared on this path, so every such
            // request is dropped for as long as both conditions hold.
            if(GaltetroMediaBrowserService.autoPlayRequested && GaltetroMediaBrowserService.clientPackage == "com.google.android.projection.gearhead"){
                return false
            }

            val type = if (playWhenReady) {
                GaltetroEventType.RESUME_LISTEN
            } else {
                GaltetroEventType.PAUSE_LISTEN
            }

            // Cleared before the event is sent, so later requests are no longer treated as the
            // automatic one.
            GaltetroMediaBrowserService.autoPlayRequested = false
            sendPartialEvent(type)
            // The default dispatcher applies playWhenReady to the player.
            return super.dispatchSetPlayWhenReady(player, playWhenReady)
        }
    }

    /* Logs media button events without handling them. */
    open inner class MediaButtonHandler: com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector.MediaButtonEventHandler {
        /**
         * Returning false leaves the button intent to the media session's default handling.
         */
        override fun onMediaButtonEvent(
            player: Player,
            controlDispatcher: com.google.android.exoplayer2.ControlDispatcher,
            mediaButtonEvent: Intent
        ): Boolean {
            Logger.debug("TST: ConnectorCallbacks -- MediaButtonHandler -- onMediaButtonEvent" +
                    " -- action=${mediaButtonEvent.action}")

            return false
        }
    }

    /**
     * Supplies the NEXT button and decides what Next means once the queue has no further audio.
     */
    inner class NextCustomActionProvider : com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector.CustomActionProvider {

        override fun onCustomAction(player: Player, controlDispatcher: com.google.android.exoplayer2.ControlDispatcher, action: String, extras: Bundle?) {
            Logger.debug("TST: ConnectorCallbacks -- " +
                    "NextCustomActionProvider -- onCustomAction " +
                    "-- action=$action")

            // A queued next audio wins. Otherwise IxriDor, if enabled, chooses between the new
            // flow and a plain playNext. If neither applies, the press does nothing.
            if(playlist.hasNextAudio()) {
                PlayerManager.getInstance(application).playNext()
            } else if(userPreferences.isIxriDorEnabled(application)){
                if(userPreferences.isNewIxriDorAbTest) {
                    // The new flow needs a current audio with an id; without one, the press is
                    // ignored.
                    currentAudio?.id?.let {
                        queueRelatedAudiosFromApi(it.toLong())
                    }
                }
                // Old continuous playback: play the next audio
                else {
                    PlayerManager.getInstance(application).playNext()
                }
            }
        }

        /**
         * Returning null leaves the button out of the playback state; this provider and the other
         * three do so while the player prepares.
         */
        override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction? {
            Logger.debug("TST: ConnectorCallbacks --" +
                    " NextCustomActionProvider --" +
                    " getCustomAction")

            if(isPlayerPreparing){
                return null
            }

            // The action string NEXT is what onCustomAction later receives. The label and icon
            // come from app resources.
            return PlaybackStateCompat.CustomAction.Builder(
                    "NEXT",
                    application.getString(R.string.next_description),
                    R.drawable.ic_forward_auto)
                    .build()
        }

        /* Launches continuous playback after a short delay. */
        private fun queueRelatedAudiosFromApi(currentAudioId: Long){
            //If there's an old job, interrupt it
            loadJob?.cancel()

            // Example: presses at 0 and 200 ms. The first job is cancelled inside its delay, so
            // the use case runs once, at about 700 ms.
            loadJob = scope.launch {
                // delay is cancellable, so a newer press during these 500 ms stops this job before
                // execute runs.
                delay(500L)
                launchIxriDorUseCase.execute()
            }
        }
    }

    /**
     * Handles play-from-media-id and play-from-search requests. The plain prepare and URI variants
     * are only logged.
     */
    inner class UampPlaybackPreparer: com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector.PlaybackPreparer{

        /**
         * mediaId has the form type/id, where type is the simple class name Audio or Radio.
         * Example: Audio/42 fetches audio 42 and Radio/7 fetches radio 7; any other prefix does
         * nothing.
         */
        override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
            Logger.debug("TST: ConnectorCallbacks -- UampPlaybackPreparer -- onPrepareFromMediaId -- mediaId=$mediaId")
            // substringBefore returns the whole string when there is no slash, so an id without
            // one matches neither branch.
            val audioId = mediaId.substringBefore("/")

            if(audioId == (Audio::class.java.simpleName)){

                // toLong below throws NumberFormatException when the part after the slash is not a
                // number.
                val id = mediaId.substringAfter("/");


                // Current playback is paused once the requested audio has been fetched. The radio
                // branch does not pause first.

                getAudioCase
                    .setAudioId(id.toLong())
                    .execute(
                        { audio ->
                            if (audio != null) {
                                // The audio is marked as a manual user play before playback
                                // starts, so the listen is attributed that way.
                                audio.setPlayAuthor(PlayAuthor.USER_MANUAL)
                                playerManager.pause()
                                Logger.debug("TST: ConnectorCallbacks -- onPlayFromMediaId -- AUDIO play audio :$audio")
                                playerManager.playAudio(application, audio)

                                // After the audio starts, the browse tree's current list is passed
                                // to playFromAudioId together with this audio's id. If browseTree
                                // or its list is null, that step is skipped.
                                after(1000) {
                                    browseTree?.currentAudios?.let {
                                        Logger.debug("TST: ConnectorCallbacks -- onPlayFromMediaId -- AUDIO queue audios :$it")
                                        playerManager.playFromAudioId(audio.id.toLong(), it, null)
                                    }
                                }
                            }

                        }, //On success
                        { error ->
                            Logger.debug("TST: ConnectorCallbacks -- onPlayFromMediaId -- AUDIO error :${error.message}")

                        }//On error
                    )

            }
            else if(audioId == Radio::class.java.simpleName){
                val id = mediaId.substringAfter("/")

                // In both branches a failed fetch is only logged and nothing is played.
                getRadioCase
                    .setId(id.toLong())
                    .execute(
                        { radio ->
                            Logger.debug("TST: ConnectorCallbacks -- onPlayFromMediaId -- RADIO play audio :$radio")
                            // The string passed with the radio comes from resources.
                            playerManager.playRadio(radio, resources.getString(R.string.play_radio_from_android_auto))

                        }, //On success
                        { error ->
                            Logger.debug("TST: ConnectorCallbacks -- onPlayFromMediaId -- RADIO error :${error.message}")

                        }//On error
                    )
            }
        }

        /**
         * Searches the local database rather than the network. Titles are matched first and
         * podcast titles only when no title matches, each as a substring. Example: the query news
         * matches a title Morning news.
         */
        override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) {
            Logger.debug("TST: ConnectorCallbacks -- UampPlaybackPreparer -- onPrepareFromSearch -- query=$query")
            // executeSingle yields one row or null, so only one of several matches is played. An
            // empty query becomes %%, which matches any row, and % or _ typed by the user act as
            // wildcards.
            var audio = Select().from(Audio::class.java).where("title LIKE ?", "%$query%").executeSingle<Audio>()
            if (audio == null) {
                audio = Select().from(Audio::class.java).where("podcasttitle LIKE ?", "%$query%").executeSingle<Audio>()
            }

            // If neither search matches, the request ends without touching the player.
            if (audio != null) {
                audio.setPlayAuthor(PlayAuthor.USER_MANUAL)
                Logger.debug("TST: ConnectorCallbacks -- onPlayFromSearch -- play audio " + audio)
                PlayerManager.getInstance(application).playAudio(application, audio)
            }
        }

        /**
         * A bare prepare request only logs and leaves the player alone.
         */
        override fun onPrepare(playWhenReady: Boolean) {
            Logger.debug("TST: ConnectorCallbacks -- UampPlaybackPreparer -- onPrepare -- playWhenReady=$playWhenReady")
        }

        override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) {
            Logger.debug("TST: ConnectorCallbacks -- UampPlaybackPreparer -- onPrepareFromUri -- uri=$uri")
        }

        /**
         * Bit mask of the actions advertised to clients. The play and transport bits are included
         * alongside the prepare ones.
         */
        override fun getSupportedPrepareActions(): Long {
            return (PlaybackStateCompat.ACTION_PREPARE
                    or PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID
                    or PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH
                    or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                    or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                    or PlaybackStateCompat.ACTION_PLAY_PAUSE
                    or PlaybackStateCompat.ACTION_PLAY
                    or PlaybackStateCompat.ACTION_PAUSE
                    or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
        }

        /**
         * No custom commands are handled; returning false tells the connector the command was not
         * consumed.
         */
        override fun onCommand(player: Player, controlDispatcher: com.google.android.exoplayer2.ControlDispatcher, command: String, extras: Bundle?, cb: ResultReceiver?): Boolean {
            Logger.debug("TST: ConnectorCallbacks -- UampPlaybackPreparer -- onCommand -- command=$command")
            return false
        }
    }

    /**
     * Provides the PREVIOUS button.
     */
    inner class PrevCustomActionProvider: com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector.CustomActionProvider{

        override fun onCustomAction(player: Player, controlDispatcher: com.google.android.exoplayer2.ControlDispatcher, action: String, extras: Bundle?) {
            Logger.debug("TST: ConnectorCallbacks -- " +
                    "PrevCustomActionProvider -- onCustomAction " +
                    "-- action=$action")
            // Seeking to 0 restarts the current track rather than moving back in the queue.
            PlayerManager.getInstance(application).seekTo(0)
        }

        override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction? {
            Logger.debug("TST: ConnectorCallbacks -- " +
                    "PrevCustomActionProvider -- getCustomAction")
            if(isPlayerPreparing){
                return null
            }

            return PlaybackStateCompat.CustomAction.Builder(
                    "PREVIOUS",
                    application.getString(R.string.previous_description),
                    R.drawable.ic_backward_auto)
                    .build()
        }
    }

    /**
     * Provides the SEEK_NEXT button. How far it moves is decided by PlayerManager.seekNext.
     */
    inner class SeekNextCustomActionProvider : com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector.CustomActionProvider {

        override fun onCustomAction(player: Player, controlDispatcher: com.google.android.exoplayer2.ControlDispatcher, action: String, extras: Bundle?) {
            Logger.debug("TST: ConnectorCallbacks -- " +
                    "SeekNextCustomActionProvider -- onCustomAction " +
                    "-- action=$action")
            PlayerManager.getInstance(application).seekNext()
        }

        override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction? {
            Logger.debug("TST: ConnectorCallbacks -- " +
                    "SeekNextCustomActionProvider -- getCustomAction")

            if(isPlayerPreparing){
                return null
            }

            return PlaybackStateCompat.CustomAction.Builder(
                    "SEEK_NEXT",
                    application.getString(R.string.next_seek_description),
                    R.drawable.ic_seek_next_auto)
                    .build()

        }
    }

    /**
     * Provides the SEEK_PREV button. How far it moves is decided by PlayerManager.seekPrevious.
     */
    inner class SeekPrevCustomActionProvider: com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector.CustomActionProvider{

        override fun onCustomAction(player: Player, controlDispatcher: com.google.android.exoplayer2.ControlDispatcher, action: String, extras: Bundle?) {
            Logger.debug("TST: ConnectorCallbacks -- " +
                    "SeekPrevCustomActionProvider -- onCustomAction " +
                    "-- action=$action")
            PlayerManager.getInstance(application).seekPrevious()
        }

        override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction? {
            Logger.debug("TST: ConnectorCallbacks -- " +
                    "SeekPrevCustomActionProvider -- getCustomAction")
            if(isPlayerPreparing){
                return null
            }

            return PlaybackStateCompat.CustomAction.Builder(
                    "SEEK_PREV",
                    application.getString(R.string.prev_seek_description),
                    R.drawable.ic_seek_prev_auto)
                    .build()
        }
    }

    /**
     * Describes each queue window from the play queue, refreshes the session queue and keeps the
     * play queue's order in step with skips chosen by the client.
     */
    open inner class QueueNavigator(mediaSession: MediaSessionCompat): com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator(mediaSession){

        /** Image loader built from the application context. */
        private val imageLoader: ImageLoader by lazy { ImageLoader(application, ImageLoaderConfig(application)) }

        /** Loaded artwork, keyed by image URL. */
        private val artworkCache = ConcurrentHashMap<String, Bitmap>()


        override fun onCommand(player: Player, controlDispatcher: com.google.android.exoplayer2.ControlDispatcher, command: String, extras: Bundle?, cb: ResultReceiver?): Boolean {
            Logger.debug("TST: Auto Queue -- ConnectorCallbacks -- UampQueueNavigator -- onCommand -- command=$command")
            return super.onCommand(player, controlDispatcher, command, extras, cb)
        }

        /**
         * Each call starts a new coroutine that rebuilds the session queue in the background. The
         * only action advertised is skip to queue item.
         */
        override fun getSupportedQueueNavigatorActions(player: Player): Long {
            Logger.debug("TST: Auto Queue -- ConnectorCallbacks -- UampQueueNavigator -- getSupportedQueueNavigatorActions")
            scope.launch {
                MediaSessionQueueManager.updateMediaSessionQueue(application, userPreferences.useWebpImages)
            }
            return PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM
        }

        override fun onSkipToQueueItem(player: Player, controlDispatcher: com.google.android.exoplayer2.ControlDispatcher, id: Long) {
            Logger.debug("TST: Auto Queue --ConnectorCallbacks -- UampQueueNavigator -- onSkipToQueueItem -- itemId= $id")

            // The chosen audio is moved to the front of the play queue before the base class
            // handles the skip. Ids at or past the queue size skip the move but still reach the
            // base class.
            if(id < playlist.queueSize()){
                val audio = playlist.getAudioAt(id.toInt())
                playlist.moveAudioToFront(audio)
            }

            super.onSkipToQueueItem(player, controlDispatcher, id)
        }


        /**
         * Returns a title, an optional subtitle and artwork for one queue window.
         */
        override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
            Logger.debug("TST: Auto Queue -- ConnectorCallbacks -- UampQueueNavigator -- getMediaDescription -- windowIndex=$windowIndex")

            // A radio is described whatever the queue holds; for an audio, an out-of-range index
            // gets an empty description instead of an exception.
            if (currentTrack is Radio || windowIndex < playlist.queueSize()) {
                // The radio branch takes its title and image from currentTrack; this audio is used
                // for the description only in the other branch.
                val audio = playlist.getAudioAt(windowIndex)
                val description: MediaDescriptionCompat

                // Both branches request a square image, with width and height both taken from
                // notification_widget_image_size.
                if (currentTrack is Radio) {
                    // Get resized image
                    val icon = currentTrack?.getResizableImage(
                        dimenToString(R.dimen.notification_widget_image_size, context),
                        dimenToString(R.dimen.notification_widget_image_size, context),
                        userPreferences.useWebpImages
                    )?.let { loadImage(it); artworkCache[it] }
                    // The icon is the artwork cached for this URL. The load started just above
                    // fills the cache later, so this may be null until then.
                    description = MediaDescriptionCompat.Builder()
                        .setTitle(currentTrack?.getTitle())
                        .setIconBitmap(icon)
                        .build()
                } else {
                    // Get resized image
                    val icon = audio.getResizableImage(
                        dimenToString(R.dimen.notification_widget_image_size, context),
                        dimenToString(R.dimen.notification_widget_image_size, context),
                        userPreferences.useWebpImages
                    )?.let { loadImage(it); artworkCache[it] }
                    // The icon is whatever is cached for the URL right now, so the first
                    // description for a new URL has no artwork.
                    description = MediaDescriptionCompat.Builder()
                        .setTitle(audio.title)
                        .setSubtitle(audio.subtitle)
                        .setIconBitmap(icon)
                        .build()
                }

                Logger.debug(
                        "TST: Auto Queue -- ConnectorCallbacks -- UampQueueNavigator -- getMediaDescription -- audio= ${audio?.title}")

                return description
            } else {
                // Example: with three queued audios and no radio playing, windowIndex 5 gets this
                // empty description.
                return MediaDescriptionCompat.Builder().build()
            }
        }

        /**
         * Loads the artwork bitmap for the given URL and keeps it for the media descriptions.
         */
        private fun loadImage(imageUrl: String) {
            Logger.debug("TST: Auto Queue -- ConnectorCallbacks -- UampQueueNavigator -- loadImage -- url= $imageUrl")

            // Every call launches a new load, even when the URL is already cached. The bitmap is
            // stored later, from Dispatchers.Default, which is why the cache is a
            // ConcurrentHashMap.
            scope.launch {
                val placeholderId = getPlaceholderImage()

                // A null bitmap leaves the cache unchanged, so later descriptions for that URL
                // stay without an icon until a load succeeds.
                mediaMetadataMapper.retrieveBitmap(imageUrl, placeholderId, context)?.let { artworkCache[imageUrl] = it }
            }
        }
    }
}
