package com.galtetro.app

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.analytics3.FacebookAnalytics
import app.di.podcast.PodcastFragment
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import com.amplitude.api.AmplitudeClient
import com.galtetro.app.mediabrowser.MediaSessionConnectorManager
import com.galtetro.app.model.AdsPosition
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.model.vast.VastBanner
import com.galtetro.app.player.AudioPlayer
import com.galtetro.app.player.PlayerState
import com.galtetro.app.player.RadioPlayer
import com.galtetro.app.service.PlayerService
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.NavigatorGoToCustomChromeTab
import com.galtetro.app.ui.NavigatorMainActivityGoToAudioDetail
import com.galtetro.app.ui.NavigatorMainActivityStrategy
import com.galtetro.app.ui.OpenUrlActivity
import com.galtetro.app.ui.login.activity.LoginFormActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.util.AdHelper
import com.galtetro.app.util.DeepLinkRouter
import com.galtetro.core.user.UserPreferences
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.gson.Gson
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.fixedRateTimer

/** The host's edge: the libraries' setup, links, pushes, Amplitude, the engines, the car. */
@RunWith(RobolectricTestRunner::class)
class HostIntegrationTest : WithBackend() {

    @get:Rule val services = StartedServices { it == PlayerService::class.java.name }

    /** Lets the looper and background work run; starts of the player service reach it as on a device. */
    override fun settle() = settle(10)

    private fun settle(rounds: Int) = runFor(rounds, 200, 500) { services.run() }

    private fun logIn() {
        UserPreferences(app, Gson()).session = backend.store().openSession(backend.store().newUser())
    }

    @Test
    fun facebookFirebaseAndTheAdsSdkStartFromTheLibrariesManifestEntries() {
        // Job: the SDKs' init providers and settings; each call threw before.
        FacebookAnalytics(app).logPlayAudio()
        assertNotNull(FirebaseDynamicLinks.getInstance())
        assertNotNull(AdHelper.buildAdLoader(app, "native-ad", FrameLayout(app)))
    }

    @Test
    fun anAppLinkOfAPodcastOpensTheMainScreenOnThatPodcast() {
        // Job: the link resolves to OpenUrlActivity, whose router opens the podcast.
        logIn()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.galtetro.com/tiny-particles_sq_f11001_1.html"))
        val resolved = app.packageManager.resolveActivity(link, 0)
        assertEquals(OpenUrlActivity::class.java.name, resolved?.activityInfo?.name)
        Robolectric.buildActivity(OpenUrlActivity::class.java, link).setup()
        settle(3)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertEquals("1001", opened.getStringExtra("podcast_id"))
    }

    @Test
    fun anAppLinkThatTheRouterCannotPlaceOpensInABrowserTab() {
        // Job: a podcast link whose id is no number; nothing opened before.
        logIn()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.galtetro.com/sq/tiny-particles"))
        Robolectric.buildActivity(OpenUrlActivity::class.java, link).setup()
        settle(3)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened?.component?.className)
        assertTrue(opened.getParcelableExtra<NavigatorMainActivityStrategy>("navigator_strategy") is NavigatorGoToCustomChromeTab)
    }

    @Test
    fun aLinkToARadioTheDeviceHasNotCachedLeavesTheMainThreadFree() {
        // Job: the link's open-app tracking looked the radio up (none cached) on the
        // main thread, which waited there for the answer that the main thread delivers. A main thread
        // that waits on end (the same stack a second later) is woken, so the test ends.
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }
        val mainThread = Thread.currentThread()
        var held = false
        var last: List<StackTraceElement>? = null
        val watchdog = fixedRateTimer(daemon = true, period = 1000) {
            val now = mainThread.stackTrace.toList().takeIf { mainThread.state == Thread.State.WAITING }
            if (now != null && now == last) { held = true; mainThread.interrupt() }
            last = now
        }
        try {
            main.newIntent(DeepLinkRouter.radioIntent(app, 7999, false))
            settle(25)
        } finally {
            watchdog.cancel()
        }
        assertFalse("the main thread waited on end", held)
    }

    @Test
    fun anEpisodeLinkThatWaitsForTheEmailLoginOpensAfterIt() {
        // Job (a link that goes to the login first): the form closes back to the login screen,
        // which opens the main screen with the link's navigation (it opened Home without it).
        logIn()
        val link = LoginMainActivity.createAnonymousIntentWithStrategy(app, NavigatorMainActivityGoToAudioDetail(50001))
        val login = Robolectric.buildActivity(LoginMainActivity::class.java, link).setup().get()
        login.findViewById<View>(R.id.loginButton).performClick()
        val request = shadowOf(login).peekNextStartedActivityForResult()
        val form = Robolectric.buildActivity(LoginFormActivity::class.java, request.intent).setup().get()
        form.findViewById<TextView>(R.id.emailEdit).text = "ana@example.com"
        form.findViewById<TextView>(R.id.passwordEdit).text = "secret12"
        form.findViewById<View>(R.id.enterButton).performClick()
        assertTrue(waitFor { form.isFinishing })
        shadowOf(login).receiveResult(request.intent, shadowOf(form).resultCode, null)
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertTrue(main.getParcelableExtra<NavigatorMainActivityStrategy>("navigator_strategy") is NavigatorMainActivityGoToAudioDetail)
    }

    @Test
    fun aPushTapWithAPodcastIdOpensThatPodcastsPage() {
        // Job: the main screen hands its start intent to the presenter's router.
        logIn()
        val tap = DeepLinkRouter.podcastIntent(app, "1001", false)
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        settle()
        val page = main.getCurrentFragment() as PodcastFragment
        assertEquals(1001L, page.requireArguments().getParcelable<Podcast>("EXTRA_PODCAST")?.id)
    }

    @Test
    fun theAmplitudeClientOfTheGraphIsReadyAtTheStart() {
        // Job: an uninitialized client refuses the user id.
        val client = GaltetroApplication.getInstance().appComponent.get(AmplitudeClient::class.java)
        client.setUserId("42")
        repeat(30) { if (client.userId != "42") Thread.sleep(100) }
        assertEquals("42", client.userId)
    }

    @Test
    fun anEpisodePlaysOnExoPlayerAndTheMediaSessionShowsIt() {
        // Job: the preferences' engine (ExoPlayer) plays, and it feeds the media session.
        val audio = Gson().fromJson(backend.shapes().audio(backend.catalogue().episode(50001), null), Audio::class.java)
        PlayerManager.getInstance(app).playAudio(app, audio)
        val session = MediaSessionConnectorManager.getConnector()!!.mediaSession
        // Every state the session reports, not samples of it: playing may pass between two looks.
        val states = mutableListOf(session.controller.playbackState?.state)
        session.controller.registerCallback(object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) { states += state?.state }
        })
        for (round in 1..15) { if (PlaybackStateCompat.STATE_PLAYING in states) break; settle(1) }
        assertTrue(states.toString(), PlaybackStateCompat.STATE_PLAYING in states)
        // Rule (the session's metadata): the queue navigator's active item names the episode.
        assertEquals("Why atoms are mostly empty", sessionTitle(session))
    }

    /** The title in the session's metadata. Robolectric's framework controller answers no metadata: the session's own is read. */
    private fun sessionTitle(session: MediaSessionCompat): String? {
        val impl = MediaSessionCompat::class.java.getDeclaredField("mImpl").apply { isAccessible = true }.get(session)
        val metadata = generateSequence<Class<*>>(impl.javaClass) { it.superclass }.firstNotNullOf { c ->
            c.declaredFields.firstOrNull { it.name == "mMetadata" } }.apply { isAccessible = true }.get(impl) as MediaMetadataCompat?
        return metadata?.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
    }

    @Test
    fun theMediaPlayerEngineWithAnEmptyQueuePlaysNothing() {
        // Rule: the car's prepare at an empty queue; the audio was dereferenced before its null check.
        PlayQueueManager.getInstance(app).clearPlaylist() // an earlier test's episode stays in the one queue
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes += it }
        try {
            AudioPlayer(app, null).playCurrentAudio(false, false, false)
            settle(2)
        } finally {
            RxJavaPlugins.reset()
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aRadioReachesPlayingOnceItsStreamIsReady() {
        // Job: the session passes ExoPlayer's ready state on to the radio player.
        PlayQueueManager.getInstance(app).clearPlaylist() // a radio with no episode queued
        val radio = Gson().fromJson(backend.shapes().radio(backend.catalogue().radio(7001), null), Radio::class.java)
        PlayerManager.getInstance(app).playRadio(radio, "test")
        val states = mutableListOf<PlayerState>()
        for (round in 1..40) { settle(1); states += PlayerService.getState(); if (PlayerState.PLAYING in states) break }
        assertTrue(states.toString(), PlayerState.PLAYING in states)
        // Rule: the media session (lock screen, car) names the radio, with no episode queued too.
        assertEquals(radio.title, sessionTitle(MediaSessionConnectorManager.getConnector()!!.mediaSession))
        // Rule: a play/pause that names no radio (a notification button, the car) reaches the radio player with its radio.
        PlayerManager.getInstance(app).playPause()
        settle(2)
        assertEquals(radio.id, (PlayerService.getCurrentTrack() as Radio).id)
    }

    @Test
    fun aRadioPlaysAgainWhenAnAdThatStartedOverItsStreamEnds() {
        // Rule: an ad (VAST banner) that starts while the radio's stream engine exists replaces that
        // engine alone; the radio stays the player's track and plays again once the ad ends.
        PlayQueueManager.getInstance(app).clearPlaylist()
        val radio = Gson().fromJson(backend.shapes().radio(backend.catalogue().radio(7001), null), Radio::class.java)
        PlayerManager.getInstance(app).playRadio(radio, "test")
        assertTrue(waitFor(40) { services.run(); PlayerService.getState() == PlayerState.PLAYING })
        val player = PlayerService::class.java.getDeclaredField("player").apply { isAccessible = true }.get(null) as RadioPlayer
        player.playVastBanner(VastBanner().apply { mediaFiles = arrayListOf(backend.url() + "media/audio/1.wav") }, false, AdsPosition.PREROLL)
        assertTrue(waitFor(40) { services.run(); PlayerService.getCurrentBanner() == null && PlayerService.getState() == PlayerState.PLAYING })
        assertEquals(radio.id, (PlayerService.getCurrentTrack() as? Radio)?.id)
    }

    @Test
    fun aRadioTappedOfflinePlaysOnceTheNetworkIsBack() {
        // Job: the app's start registers for the device's network changes; the
        // handler that the graph builds tells the radio player, which plays the radio it failed.
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val (info, network) = manager.activeNetworkInfo to manager.activeNetwork!!
        shadowOf(manager).setActiveNetworkInfo(null)
        backend.setReachable(false)
        shadowOf(manager).networkCallbacks.forEach { it.onLost(network) }
        val radio = Gson().fromJson(backend.shapes().radio(backend.catalogue().radio(7001), null), Radio::class.java)
        PlayerManager.getInstance(app).playRadio(radio, "test")
        assertTrue(waitFor(20) { services.run(); PlayerService.getState() == PlayerState.ERROR })
        shadowOf(manager).setActiveNetworkInfo(info)
        backend.setReachable(true)
        shadowOf(manager).networkCallbacks.forEach { it.onAvailable(network) }
        val states = mutableListOf<PlayerState>()
        for (round in 1..40) { settle(1); states += PlayerService.getState(); if (PlayerState.PLAYING in states) break }
        assertTrue(states.toString(), PlayerState.PLAYING in states)
    }

    @Test
    fun aPlayPauseThroughTheMediaSessionSendsItsListenEvent() {
        // Job: a pause and a play from the system's media controls (the
        // notification's) reach the session, as the system's session service sends them, and go
        // through the app's control dispatcher, which sends the listen events.
        val audio = Gson().fromJson(backend.shapes().audio(backend.catalogue().episode(50001), null), Audio::class.java)
        PlayerManager.getInstance(app).playAudio(app, audio)
        assertTrue(waitFor(40) { services.run(); PlayerService.getState() == PlayerState.PLAYING })
        val system = systemMediaControls()
        val sent = backend.store().events.size
        system.onPause("com.android.systemui", 0, 1000)
        settle(3)
        system.onPlay("com.android.systemui", 0, 1000)
        assertTrue(waitFor(20) { services.run(); backend.store().events.drop(sent).any { it.get("type").asString == "RESUME_LISTEN" } })
    }

    @Test
    fun anEpisodePlayingGoesOnOnTheCastDeviceChosenWhereThePlayersPauseActs() {
        // Job: the cast manager's remote playback (the player's cast consumer, which it
        // registers with the cast library) hears the device connect and loads the episode there
        // at its position; the player's pause then pauses the device.
        val audio = Gson().fromJson(backend.shapes().audio(backend.catalogue().episode(50001), null), Audio::class.java)
        PlayerManager.getInstance(app).playAudio(app, audio)
        assertTrue(waitFor(40) { services.run(); PlayerService.getState() == PlayerState.PLAYING })
        settle(5)
        val cast = VideoCastManager.getInstance()
        cast.connect()
        try {
            assertTrue(waitFor(40) { services.run(); cast.playbackStatus == MediaStatus.PLAYER_STATE_PLAYING })
            assertEquals(audio.title, cast.remoteMediaInformation.metadata?.getString(MediaMetadata.KEY_TITLE))
            assertTrue(cast.currentMediaPosition > 0)
            PlayerManager.getInstance(app).playPause()
            assertTrue(waitFor(20) { services.run(); cast.playbackStatus == MediaStatus.PLAYER_STATE_PAUSED })
        } finally {
            cast.disconnect()
            settle(2)
        }
    }

    @Test
    fun aPauseOfAFirstPlaySendsItsPauseListenEvent() {
        // Job: with no partial event stored yet, the pause's partial event never ended,
        // so the pause was neither stored nor sent.
        val audio = Gson().fromJson(backend.shapes().audio(backend.catalogue().episode(50001), null), Audio::class.java)
        PlayerManager.getInstance(app).playAudio(app, audio)
        assertTrue(waitFor(40) { services.run(); PlayerService.getState() == PlayerState.PLAYING })
        val sent = backend.store().events.size
        systemMediaControls().onPause("com.android.systemui", 0, 1000)
        assertTrue(waitFor(20) { services.run(); backend.store().events.drop(sent).any { it.get("type").asString == "PAUSE_LISTEN" } })
    }
}
