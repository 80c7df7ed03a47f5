/*
 * Runs playback in a bound Android service, acting as the middle layer between a playback engine
 * and a client. A client binds, then calls PlayerBinder.connect with a notification provider and
 * its callback. connect builds a single PlayerEngine that fills both the enginePlayer and
 * queueEngine fields, then initializes it asynchronously. Engine callbacks arrive here and are
 * forwarded to the client, and notification changes also switch the service in or out of the
 * foreground. Until connect has run, the lateinit fields are unset, so any callback or
 * playerManager access before then throws.
 */
package com.galtetro.player.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import engine.EnginePlayer
import impl.PlayerEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import player.PlayerCallback
import player.PlayerManager
import provider.PlayerNotificationProvider
import queue.QueueEngine

class PlayerService : Service(), PlayerCallback {

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Built on first access from the engine fields, so it must not be read before connect.
     */
    val playerManager: PlayerManager by lazy { PlayerManager(queueEngine, enginePlayer) }

    private lateinit var enginePlayer: EnginePlayer
    private lateinit var queueEngine: QueueEngine
    private lateinit var playerCallback: PlayerCallback

    inner class PlayerBinder : Binder() {
        /**
         * Each call builds a fresh engine and replaces the stored callback.
         */
        fun connect(providerEnginePlayer: PlayerNotificationProvider, callback: PlayerCallback): PlayerService {
            this@PlayerService.initPlayer(callback, providerEnginePlayer)
            return this@PlayerService
        }
    }
    private val binder: PlayerBinder = PlayerBinder()

    fun initPlayer(playerCallback: PlayerCallback, providerEnginePlayer: PlayerNotificationProvider) {
        this.playerCallback = playerCallback
        val playerEngine: PlayerEngine = PlayerEngine(
            this,
            this,
            providerEnginePlayer)
        this@PlayerService.enginePlayer = playerEngine
        this@PlayerService.queueEngine = playerEngine
        // Initialization is launched, so connect returns before it completes.
        scope.launch {
            enginePlayer.initialize()
        }
    }
    override fun onLoadingChange(isLoading: Boolean) {
        Logger.log("onLoadingChange isLoading: $isLoading")
        playerCallback.onLoadingChange(isLoading)
    }

    override fun onNotificationChanged(notificationId: Int, notification: Notification, ongoing: Boolean) {
        scope.launch {
            // Dispatchers.Main posts this block, so the client callback below runs before the
            // foreground state changes.
            val isQueueEmpty = queueEngine.isQueueEmpty()
            Logger.log("onNotificationChanged notificationId" + notificationId + " , ongoing " + ongoing + ", isQueueEmpty: " + isQueueEmpty)
            // Stay in the foreground while the notification is ongoing; otherwise leave it,
            // removing the notification only when the queue is empty.
            if (ongoing) {
                startForeground(notificationId, notification)
            } else {
                stopForeground(isQueueEmpty)
            }
        }

        playerCallback.onNotificationChanged(notificationId, notification, ongoing)
    }

    override fun onBind(intent: Intent): IBinder? {
        // Every bind receives the same binder instance.
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.launch {
            // Release is posted to the main thread and runs after super.onDestroy returns.
            enginePlayer.release()
        }
    }
}
