/*
 * Decides what happens after a playback failure, keeping every counter, flag, timer and
 * subscription in one shared singleton. onError is the entry point: it counts the failure, then
 * schedules a replay guarded by a watchdog timer, runs a connection diagnosis, reports an error to
 * the player, or releases the player. The diagnosis chains asynchronously from a response-code
 * check on the track's file, to pinging public hosts, to a check against an API endpoint, each
 * raced against a timer that substitutes a zero result. Reporting sets errorNotified and calls
 * onError again, which switches to longer retry delays. clear cancels everything, and stopPlayback
 * and releasePlayer end in it.
 */
package com.galtetro.app.player

import android.os.Handler
import app.playback3.PlayerManager
import com.google.gson.Gson
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Track
import com.galtetro.app.player.model.ErrorType
import com.galtetro.app.service.PlayerService
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.checkResponseCode
import com.galtetro.app.util.countReachableUrls
import com.galtetro.core.common.model.PlaybackEngine
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.mainThread
import torvenor.bajoca.lib.util.cancel
import io.reactivex.disposables.Disposable
import java.util.Date

object ErrorManager {

    /**
     * Only CONNECTION is tested here; it enables the diagnosis path and the stop at the third
     * failure.
     */
    enum class Kind {
        ENGINE, CONNECTION
    }

    private val app = GaltetroApplication.getInstance()
    /**
     * Watchdog length after a replay while no error has been reported.
     */
    private var defaultTimeout = 5_000L
    /**
     * After a report, this is the fixed delay before each replay and, multiplied by retryCount,
     * the watchdog length.
     */
    private var escalatingTimeout = 10_000L

    private var responseCodeSubscription: Disposable? = null
    private var audioInfoSubscription: Disposable? = null
    private var pingsTimeout: Handler? = null
    private var audioInfoTimeout: Handler? = null
    private var responseCodeTimeout: Handler? = null
    private var retryTimeout: Handler? = null
    private var timeoutHandler: Handler? = null

    /**
     * Player from the latest onError call; stopPlayback releases it once an error has been
     * reported.
     */
    private var lastPlayer: TrackPlayer<out Track>? = null

    /**
     * Failures since the last clear; onError increments it before shouldRetry compares it with the
     * limits.
     */
    private var retryCount = 0

    /**
     * Keeps the first non-null kind passed to onError until clear nulls it.
     */
    private var errorKind: Kind? = null
    /**
     * Set by reportError; it changes retry limits and delays, blocks diagnosis, and sends
     * exhausted retries to releasePlayer.
     */
    private var errorNotified = false
    /**
     * Set when a diagnosis got a 2xx code and replayed; it survives the clear at the diagnosis
     * step, so a second 2xx diagnosis reports instead of replaying again.
     */
    private var retryPending = false

    private var pingsSubscription: Disposable? = null

    /**
     * Handles a 2xx diagnosis. Unlike the retry branch of onError, it replays at once, starts no
     * watchdog and counts the replay in retryCount.
     */
    private fun retryPlayback(player: TrackPlayer<out Track>) {
        AppLog.debug("testt [ErrorManager] retryAgain for 200 code $retryPending")
        if (retryPending) {
            retryPending = false
            reportError(player, ErrorType.DEFAULT)
        } else {
            retryPending = true
            retryCount++
            player.replayCurrent()
        }
    }

    /**
     * Diagnosis runs only before any report, only for CONNECTION errors, never for RadioPlayer,
     * and only when the current track yields a non-blank file URL to probe.
     */
    private fun shouldDiagnoseConnection(player: TrackPlayer<out Track>) = !errorNotified
        && errorKind == Kind.CONNECTION
        && player !is RadioPlayer
        && !player.currentTrack?.getFile(app).isNullOrBlank()

    /**
     * Returns false when there is no current track. Example, non-radio CONNECTION error before a
     * report: counts 1 and 2 retry, and count 3 returns false so onError can diagnose; other kinds
     * retry up to count 4. After a report every player retries up to count 3.
     */
    private fun shouldRetry(player: TrackPlayer<out Track>) = player.currentTrack?.let { track ->
        when (player) {
            is RadioPlayer -> when (errorNotified) {
                true -> retryCount <= 3
                false -> retryCount <= 2
            }
            else -> when {
                errorNotified -> retryCount <= 3
                retryCount == 3 && errorKind == Kind.CONNECTION -> false
                else -> retryCount <= 4
            }
        }
    } ?: false

    // Recreating the player before a retry is currently disabled.
    private fun isReinitRequired() = false

    /**
     * Races checkResponseCode on the track file against a 6 s timer. If the timer wins it disposes
     * the subscription and passes code 0, and a late result sees the disposed subscription and is
     * dropped.
     */
    private fun startDiagnosis(player: TrackPlayer<out Track>) {
        AppLog.debug("testt [ErrorManager] Empiezo diagnóstico for url ${player.currentTrack!!.getFile(app)}")
        mainThread {
            AppLog.debug("testt [ErrorManager] Lanzando timeout para response code")
            responseCodeTimeout = after(6000) {
                AppLog.debug("testt [ErrorManager] Expirado timeout para response code")
                responseCodeSubscription?.dispose()
                onResponseCode(player, 0)
            }
            responseCodeSubscription = checkResponseCode(player.currentTrack!!.getFile(app))
                .subscribe { code ->
                    AppLog.debug("testt [ErrorManager] Suscriptor para getResponseCode disposed ${responseCodeSubscription?.isDisposed}")
                    responseCodeTimeout?.cancel()
                    responseCodeSubscription
                        ?.takeIf { !it.isDisposed }
                        ?.let { onResponseCode(player, code) }
                }
        }
    }

    /**
     * A 5 s timer disposes the count and reports 0 percent, using the same race as startDiagnosis.
     */
    private fun pingHosts(player: TrackPlayer<out Track>) {
        val urls = listOf("www.google.com", "www.amazon.com", "www.apple.com", "www.microsoft.com")
        mainThread {
            AppLog.debug("testt [ErrorManager] Iniciando timeout de pings")
            pingsTimeout = after(5000) {
                pingsSubscription?.dispose()
                AppLog.debug("testt [ErrorManager] Saltado timeout de pings")
                onPingPercent(player, 0f)
            }
            pingsSubscription = countReachableUrls(urls)
                .subscribe { reachable ->
                    AppLog.debug("testt [ErrorManager] Suscriptor para pingsuscription disposed ${pingsSubscription?.isDisposed}")
                    AppLog.debug("testt [ErrorManager] Cancelando timeout de pings")
                    pingsTimeout?.cancel()
                    pingsSubscription
                        ?.takeIf { !it.isDisposed }
                        ?.let {
                            // The denominator is twice the list size, so each reachable count adds
                            // 12.5: 2 gives 25, 4 gives 50.
                            val percent: Float = reachable * 100f / (urls.size * 2f)
                            onPingPercent(player, percent)
                        }
                }
        }
    }

    /**
     * If neither onError nor clear cancels it, expiry stops the player and counts as another
     * failure. Example: after a report with retryCount 2 it waits 20 000 ms; before a report
     * always 5 000 ms.
     */
    private fun startTimeout(player: TrackPlayer<out Track>) {
        val time = if (errorNotified) escalatingTimeout * retryCount else defaultTimeout

        AppLog.debug("testt [ErrorManager] Timeout de $time (error notificado $errorNotified)")
        timeoutHandler = after(time) {
            AppLog.debug("testt [ErrorManager] Timeout saltado")
            onError(player, withTimeout = true)
        }
    }

    private fun stopPlayer(player: TrackPlayer<out Track>) {
        player.playbackFlag = true
        player.stopPlayback(true)
    }

    private fun cancelTimeout() {
        timeoutHandler?.cancel()
    }

    private fun createPlayer() = when {
        UserPreferences(app, Gson()).currentEngine == PlaybackEngine.NATIVE -> ExoAudioPlayer(app, PlayerService.getNotificationController())
        else -> AudioPlayer(app, PlayerService.getNotificationController())
    }

    /**
     * Moves the current track to a fresh player registered with PlayerService; a track that is not
     * an Audio becomes null, and the old player's track is nulled after release.
     */
    private fun recreatePlayer(player: TrackPlayer<out Track>): TrackPlayer<out Track> {

        val currentTrack = player.currentTrack
        player.release()
        val newPlayer = createPlayer()
        PlayerService.setPlayer(newPlayer)
        newPlayer.currentTrack = currentTrack as? Audio
        player.currentTrack = null
        return newPlayer
    }

    /**
     * Marks the error as reported, then re-enters onError on the main thread so the post-report
     * limits and delays apply; that call increments retryCount again.
     */
    private fun reportError(player: TrackPlayer<out Track>, type: ErrorType) {
        player.onError2(type, false)
        errorNotified = true
        mainThread { onError(player) }
    }

    /**
     * Codes outside the three ranges, including 0 from the timer and 3xx, fall through to pinging
     * hosts.
     */
    private fun onResponseCode(player: TrackPlayer<out Track>, code: Int) {
        AppLog.debug("testt [ErrorManager] Code $code for url ${player.currentTrack?.getFile(app)}")
        when (code) {
            in 200..299 -> retryPlayback(player)
            in 400..499 -> reportError(player, ErrorType.DIAGNOSIS_C)
            in 500..599 -> reportError(player, ErrorType.DIAGNOSIS_500)
            else -> pingHosts(player)
        }
    }

    /**
     * Only code 0, which the 6 s timer also passes, counts as unreachable; any returned code
     * reports DEFAULT.
     */
    private fun onAudioInfoResult(player: TrackPlayer<out Track>, code: Int) {
        val reachable = code != 0
        AppLog.debug("testt [ErrorManager] getAudioInfo reachable $reachable")
        when (reachable) {
            false -> reportError(player, ErrorType.DIAGNOSIS_B)
            else -> reportError(player, ErrorType.DEFAULT)
        }
    }

    /**
     * Example with four hosts: 4 reachable gives 50 and DIAGNOSIS_A, 3 gives 37.5 and DEFAULT, 0
     * to 2 give at most 25 and start the API check under the same timer race.
     */
    private fun onPingPercent(player: TrackPlayer<out Track>, percent: Float) {
        AppLog.debug("testt [ErrorManager] total pings percent $percent")
        when {
            percent >= 50 -> reportError(player, ErrorType.DIAGNOSIS_A)
            percent <= 25 -> {
                mainThread {
                    AppLog.debug("testt [ErrorManager] getAudioInfo starting timeout")
                    audioInfoTimeout = after(6000) {
                        AppLog.debug("testt [ErrorManager] getAudioInfo reachable timeout")
                        audioInfoSubscription?.dispose()
                        onAudioInfoResult(player, 0)
                    }
                    audioInfoSubscription = checkResponseCode("http://api.podcast.example/1-4/?function=getAudioInfo&format=json")
                        .subscribe { code ->
                            audioInfoTimeout?.cancel()
                            audioInfoSubscription
                                ?.takeIf { !it.isDisposed }
                                ?.let { onAudioInfoResult(player, code) }
                        }
                }
            }
            else -> reportError(player, ErrorType.DEFAULT)
        }
    }

    /**
     * After a report, stops and releases the last failing player with ignoreError true, which also
     * clears state; before a report it only clears and sets the PlayerManager state to STOP.
     */
    fun stopPlayback() {
        if (errorNotified) {
            AppLog.debug("testt [ErrorManager] Stop reintentos")
            lastPlayer?.let { player ->
                AppLog.debug("testt [ErrorManager] Liberando player ${player.javaClass.simpleName}")
                player.playbackFlag = true
                player.stopPlayback(true)
                releasePlayer(player, true)
            }
        } else {
            clear()
            PlayerManager.getInstance(GaltetroApplication.getInstance()).updateState(PlayerState.STOP)
        }
    }

    /**
     * Cancels every timer and disposes every subscription this object holds, then resets counters
     * and flags, so callbacks of the old error do not retry or report later.
     */
    fun clear() {
        AppLog.debug("testt [ErrorManager] Clear")
        retryTimeout?.cancel()
        retryTimeout = null
        cancelTimeout()
        pingsSubscription?.dispose()

        responseCodeSubscription?.dispose()
        audioInfoSubscription?.dispose()

        pingsTimeout?.cancel()
        audioInfoTimeout?.cancel()
        responseCodeTimeout?.cancel()

        retryCount = 0
        timeoutHandler = null

        errorKind = null

        errorNotified = false
        retryPending = false
        lastPlayer = null
    }

    /**
     * A RadioPlayer is not released but moved to STOP when the error is ignored, ERROR otherwise;
     * any other player is released. State is cleared either way.
     */
    fun releasePlayer(player: TrackPlayer<out Track>, ignoreError: Boolean) {
        if (player is RadioPlayer)
            player.onStateChanged(if (ignoreError) PlayerState.STOP else PlayerState.ERROR)
        else
            player.release()
        ErrorManager.clear()
    }

    fun getRetryCount() = retryCount

    /**
     * The watchdog is cancelled before counting so it cannot fire a second error for the same
     * failure. Branches are tried in order: retry, connection diagnosis, first report, and release
     * once a report was made and retries ran out.
     */
    fun onError(player: TrackPlayer<out Track>, kind: Kind? = null, withTimeout: Boolean = false) {
        var activePlayer = player

        lastPlayer = player
        if (withTimeout) {
            AppLog.debug("testt [ErrorManager] Stopping player...")
            stopPlayer(player)
        }
        cancelTimeout()

        retryCount++

        if (errorKind == null && kind != null)
            errorKind = kind

        AppLog.debug("testt [ErrorManager] Error tipo: $errorKind prox. reintento: $retryCount debo seguir reintentando: ${shouldRetry(player)}")
        AppLog.debug("testt [ErrorManager] Player actual: ${player.javaClass.simpleName} track nulo ${player.currentTrack == null}")

        when {
            shouldRetry(player) -> {
                if (isReinitRequired())
                    activePlayer = recreatePlayer(player)
                // Before a report replays start at once; after it each waits 10 s, while the
                // watchdog grows with retryCount.
                val time = if (errorNotified) escalatingTimeout else 0L
                AppLog.debug("testt [ErrorManager] Reintentando playback en $time ms ${Date()}")
                retryTimeout = after(time) {
                    AppLog.debug("testt [ErrorManager] Reintentando playback...")
                    activePlayer.replayCurrent()
                    startTimeout(activePlayer)
                }
            }
            shouldDiagnoseConnection(activePlayer) -> {
                // clear() resets the counters, the pending replay flag and nulls errorKind, so the
                // flag and CONNECTION are set again before diagnosing.
                val pending = retryPending
                clear()
                retryPending = pending
                errorKind = Kind.CONNECTION
                startDiagnosis(activePlayer)
            }
            !errorNotified -> {
                // clear runs first so the report starts from retryCount 0; reportError then
                // re-enters onError, which retries under the post-report limit.
                clear()
                reportError(activePlayer, ErrorType.DEFAULT)
            }
            else -> {
                // Reached only after a report, once shouldRetry is false.
                releasePlayer(activePlayer, false)
            }
        }
    }
}
