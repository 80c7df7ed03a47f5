/*
 * Plays an audio item passed in the launching intent through a background player service, as a
 * small preview screen. onCreate inflates the layout, injects adsHandler, starts the service in
 * the foreground and binds it through the view model's service connection. It then gives the view
 * model a notification provider backed by this activity. After that it wires the play button,
 * which hands the intent's audio to the view model. The binding is undone in onDestroy only if the
 * view model reports a bound service.
 */
package com.galtetro.app.ui.playerpreview

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.di4.AdsHandler
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.Audio
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.getActivityComponent
import com.galtetro.player.service.PlayerService
import databinding.ExamplePlayerBinding
import provider.PlayerNotificationProvider
import provider.PlayerTrack
import com.google.android.exoplayer2.util.Util
import viewmodel.PlayerViewModel
import javax.inject.Inject

class ExamplePlayerActivity : AppCompatActivity() {

 private lateinit var binding: ExamplePlayerBinding

    private val activityViewModelFactory by lazy {
        getActivityComponent(this).viewModelFactory()
    }

 private val playerViewModel: PlayerViewModel by viewModels {
        activityViewModelFactory
    }

 @Inject
 lateinit var adsHandler: AdsHandler

 override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ExamplePlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

 // Injection must happen before the click listener can fire, because adsHandler is lateinit and
 // play() reads it.
 GaltetroApplication.Companion.getInstance().getAppComponent().inject(this)

 startPlayerService()

 playerViewModel.setPreviewCallback(object : PlayerNotificationProvider {
            // No player view is supplied; the artwork container below is the only view handed to
            // the provider's user.
            override fun getPlayerView(): StyledPlayerView? {
                return null
            }

 override fun getArtworkContainer(): ViewGroup? {
                return binding.artworkContainer
            }

 override fun createContentIntent(track: PlayerTrack): PendingIntent {
                val intent = Intent(this@ExamplePlayerActivity, MainActivity::class.java)
                // Mutability flags only exist from API 23 (M), so older releases get 0.
                val pendingIntentFlags =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
                // The intent does not depend on track, and request code 0 is fixed, so every track
                // maps to the same PendingIntent.
                return PendingIntent.getActivity(this@ExamplePlayerActivity, 0, intent, pendingIntentFlags)
            }
        })

 binding.playButton.setOnClickListener { 
            // Clicking does nothing when the intent carries no audio extra.
            getAudio()?.let {
                playerViewModel.play(it, adsHandler)
            }
         }
    }

 override fun onDestroy() {
        super.onDestroy()
        // Unbinding a connection that was never bound throws IllegalArgumentException, hence the
        // check.
        if (playerViewModel.boundPlayerService != null) unbindService(playerViewModel.serviceConnection)
    }

 private fun startPlayerService() {
        // On API 26 and later this uses startForegroundService, which requires the service to call
        // startForeground soon. PlayerService does that only from onNotificationChanged with
        // ongoing set.
        Util.startForegroundService(this, Intent(this, PlayerService::class.java))
        bindPlayerService()
    }

 private fun bindPlayerService() {
        // BIND_AUTO_CREATE creates the service if it is not already running.
        Intent(this, PlayerService::class.java).also { intent ->
            bindService(intent, playerViewModel.serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

 private fun getAudio(): Audio? {
        // Returns null if the intent has no "EXTRA_AUDIO" entry.
        return intent.getParcelableExtra("EXTRA_AUDIO")
    }

    companion object
}
