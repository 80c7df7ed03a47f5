/*
 * A play/pause button with a loading spinner that follows the player state for the radio it
 * currently tracks. initialize injects dependencies, inflates the binding and subscribes to radio
 * changes; that subscription keeps currentRadio up to date, which gates both clicks and incoming
 * status events. EventBus events arrive only while the view is attached: it registers on attach
 * and unregisters on detach, and the radio subscription is disposed on detach and renewed on the
 * next attach. Status snapshots for the tracked radio redraw the icon and spinner, and open or
 * close the wifi and error dialogs, which appear only while the host ParentActivity is resumed.
 */
package com.galtetro.app.ui.radio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.analytics3.AnalyticsTracker
import app.binding.PlayPauseSpinnerBinding
import app.playback3.PlayerManager
import app.playback3.PlayerStateSnapshot
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Radio
import com.galtetro.app.player.Action
import com.galtetro.app.player.ErrorManager
import com.galtetro.app.player.PlayerState.BUFFERING
import com.galtetro.app.player.PlayerState.ERROR
import com.galtetro.app.player.PlayerState.LISTEN_WIFI
import com.galtetro.app.player.PlayerState.PLAYING
import com.galtetro.app.player.PlayerState.SPEED_CHANGED
import com.galtetro.app.player.PlayerState.STOP
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.ui.settings.activity.SettingsActivity
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.checkStatus
import de.greenrobot.event.EventBus
import torvenor.bajoca.lib.onClick
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class RadioPlayerControls : RelativeLayout {

    @Inject
    lateinit var playerManager: PlayerManager

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    /**
     * Written by the radio subscription; while null, clicks and status events are ignored.
     */
    var currentRadio: Radio? = null

    /**
     * Resubscription on attach happens only when this is already disposed, so the first attach
     * after initialize keeps the subscription made there.
     */
    private var playerSubscription: Disposable? = null
    private var wifiDialog: AlertDialog? = null
    private var errorDialog: AlertDialog? = null

    /**
     * Set to true by the error dialog's callback and cleared by any status whose state is not
     * ERROR.
     */
    private var errorHandled = false

    /**
     * Assigned in initialize before the button is bound or any status is applied.
     */
    private lateinit var binding: PlayPauseSpinnerBinding

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initialize()
    }

    /**
     * Injection must come first because subscribeToRadio and refreshPlayerStatus both use
     * playerManager. The subscription is made here, is disposed on detach and is made again on
     * attach.
     */
    fun initialize() {
        GaltetroApplication.getInstance().getComponent().inject(this)

        binding = PlayPauseSpinnerBinding.inflate(LayoutInflater.from(context), this)

        bindPlayPauseButton()
        subscribeToRadio()
        refreshPlayerStatus()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
        if (playerSubscription?.isDisposed == true) subscribeToRadio()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        playerSubscription?.dispose()
    }

    private fun bindPlayPauseButton() {
        binding.playPauseButton.onClick { togglePlayback() }
    }

    private fun subscribeToRadio() {
        playerSubscription = playerManager.subscribeRadio { currentRadio = it }
    }

    private fun refreshPlayerStatus() {
        // The audio id 0 does not matter because applyPlayerStatus never checks it; this draws the
        // right icon before any event arrives.
        val status = PlayerStateSnapshot(0L, playerManager.playerState)
        applyPlayerStatus(status)
    }

    private fun togglePlayback() {
        val radio = currentRadio ?: return
        // A visible spinner means the radio is loading, so a click cancels the load instead of
        // toggling playback.
        if (binding.spinner.isVisible) {
            playerManager.cancelRadioLoading(radio)
        } else {
            // No analytics event is sent while the player is retrying.
            if (playerManager.isRetrying.not()) {
                trackRadioInteraction()
            }
            playerManager.togglePlayRadio(radio, context.getString(R.string.play_radio_from_player))
        }
    }

    private fun trackRadioInteraction() {
        // The state is read before the toggle, so PLAYING records a pause and any other state
        // records a play.
        val event = when (playerManager.playerState) {
            PLAYING -> CustomFirebaseEventFactory.PlayerRadio.pauseRadio()
            else -> CustomFirebaseEventFactory.PlayerRadio.playRadio()
        }
        appAnalytics.trackEvent(event)
    }

    // Called by EventBus on the main thread
    @Suppress("unused")
    fun onEventMainThread(status: PlayerStateSnapshot) {
        val radio = currentRadio
        // Ignores snapshots for other audio: with radio.id 5 and status.audioId 7 the method
        // returns without any change.
        if (radio == null || radio.id == null || status.audioId != radio.id) return

        val state = status.state ?: return
        applyPlayerStatus(status)
        if (state != ERROR) errorHandled = false

        // PLAYING closes the dialogs, ERROR shows the error dialog, LISTEN_WIFI shows the wifi
        // prompt, and other states only redraw.
        when (state) {
            PLAYING -> dismissDialogs()
            ERROR -> showErrorDialog()
            LISTEN_WIFI -> showWifiDialog()
            else -> Unit // no op
        }
    }

    private fun applyPlayerStatus(status: PlayerStateSnapshot) {
        val state = status.state
        // SPEED_CHANGED leaves the button and spinner as they are.
        if (state == SPEED_CHANGED) return

        val isLoading = status.isLoading
        binding.spinner.isInvisible = !isLoading

        // For example, STOP with isLoading false shows the play icon and play description, while
        // BUFFERING shows pause.
        val showPauseIcon = isLoading || state == PLAYING || state == BUFFERING
        binding.playPauseButton.setImageResource(
            if (showPauseIcon) R.drawable.player_pause_button else R.drawable.player_play_button
        )
        binding.playPauseButton.contentDescription = context.getString(
            if (showPauseIcon) R.string.pause_description else R.string.play_description
        )
    }

    @Suppress("unused")
    fun onEventMainThread(action: Action) {
        // When the sleep action is done, the button is drawn as stopped whatever the player last
        // reported.
        if (action == Action.SLEEP_DONE) {
            val status = PlayerStateSnapshot(0L, STOP)
            applyPlayerStatus(status)
        }
    }

    private fun showErrorDialog() {
        // Closing first also clears errorDialog, so a new error replaces the previous dialog
        // rather than stacking on it.
        dismissDialogs()
        val messageRes = when {
            // When checkStatus() returns false the no-connection message is used, otherwise the
            // general playback error message.
            !checkStatus() -> R.string.player_radio_no_connection_error
            else -> R.string.radio_playback_error
        }
        if (errorDialog == null && isHostActivityActive()) {
            errorDialog = DialogFactory.showPlayingErrorDialog(context, messageRes) {
                ErrorManager.stopPlayback()
                errorHandled = true
            }
            // The dialog can't be cancelled, so it closes only through its own button or through
            // dismissDialogs.
            errorDialog?.setCancelable(false)
        }
    }

    private fun showWifiDialog() {
        // A wifi dialog that is already showing is not opened a second time.
        if (wifiDialog?.isShowing != true && isHostActivityActive()) {
            wifiDialog = DialogFactory.showListenOnlyWifiDialog(
                context,
                {
                    // This callback force-plays the tracked radio through the PlayerManager
                    // singleton, then drops the reference so a later LISTEN_WIFI can open a new
                    // dialog.
                    currentRadio?.let {
                        PlayerManager.getInstance(context).forcePlayRadio(it)
                    }
                    wifiDialog = null
                },
                onNeutralButtonClicked = {
                    context.startActivity(SettingsActivity.createIntent(context))
                    wifiDialog = null
                }
            )
        }
    }

    private fun dismissDialogs() {
        // The wifi reference is kept after dismissal; showWifiDialog checks isShowing, so a
        // dismissed dialog does not block a new one.
        if (wifiDialog?.isShowing == true) wifiDialog?.dismiss()
        if (errorDialog != null) {
            errorDialog?.dismiss()
            errorDialog = null
        }
    }

    private fun isHostActivityActive(): Boolean {
        // A context that is not a ParentActivity counts as inactive, so no dialogs are shown.
        return (context as? ParentActivity)?.isResumed() ?: false
    }
}
