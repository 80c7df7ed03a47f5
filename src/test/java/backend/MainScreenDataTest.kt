package backend

import android.os.Looper
import app.audio.usecase.PersistAudioUseCase
import app.data.podcast.PodcastRepository
import app.model.ToggleSubscriptionUseCase
import com.galtetro.app.WithBackend
import com.galtetro.app.data.subscription.api.SubscriptionsService
import com.galtetro.app.model.Audio
import com.galtetro.app.runFor
import com.galtetro.app.texts
import com.galtetro.app.ui.MainActivity
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The stand-in's data reaches the main screen, and the app's own writes change its answers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MainScreenDataTest : WithBackend() {

    @Test
    fun homeShowsTheCatalogueAndTheAppsSubscriptionChangesTheList() {
        // Home and subscribe (jobs): the main screen shows the server's catalogue and the app's subscribe changes the subscription list.
        val user = backend.store().newUser()
        val prefs = UserPreferences(app, Gson())
        // The session is stored before the activity is built, so it is already in place when the
        // main screen starts loading.
        prefs.session = backend.store().openSession(user)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val newest = backend.catalogue().newestEpisodes().first().title
        // The rows arrive from the stand-in: wait for them (up to 60 s on a busy machine).
        repeat(300) { if (newest !in texts(activity.window.decorView, all = true)) runFor(1, 100, 100) }

        // Texts are read again after the wait; printing them as the assertion message shows
        // everything on screen when a check fails.
        val texts = texts(activity.window.decorView, all = true)
        assertTrue(texts.toString(), backend.catalogue().newestEpisodes().first().title in texts)
        assertTrue(texts.toString(), backend.catalogue().radios.any { it.name in texts })

        val subscriptions = SubscriptionsService(prefs, app)
        // A new user starts with no subscriptions, so the list checked below can hold only the
        // podcast toggled here.
        assertTrue(subscriptions.getSubscriptions().blockingGet().isEmpty())
        val podcast = app.appGraph.get(PodcastRepository::class.java, app)
            .getPodcast(true, backend.catalogue().podcasts[2].id).blockingGet()
        val subscribed = app.appGraph.get(ToggleSubscriptionUseCase::class.java, app).withPodcast(podcast)
        // A null here means no answer arrived within the helper's 20 polling rounds.
        assertEquals(true, subscribed.toggled())

        assertEquals(listOf(podcast.name), subscriptions.getSubscriptions().blockingGet().map { it.podcast.name })
        assertEquals(setOf(podcast.id), user.subscriptions.keys)
    }

    @Test
    fun anEpisodesLikeToggleReachesTheServer() {
        // Like (job): the like toggle for an episode sends the like for that episode.
        val user = backend.store().newUser()
        UserPreferences(app, Gson()).session = backend.store().openSession(user)
        val episode = backend.catalogue().newestEpisodes().first().id
        var liked: Audio? = null
        app.appGraph.get(PersistAudioUseCase::class.java, app).setAudio(Audio().apply { setId(episode) })
            .execute({ liked = it }, { throw it })
        // `liked` stays null when no answer comes within 20 rounds, and the next assertion then
        // fails.
        repeat(20) { if (liked == null) runFor(1, 100, 100) }
        assertEquals(episode, liked?.id)
        assertEquals(setOf(episode), user.likes)
    }

    /**
     * The error callback rethrows, so a failed use case fails the test instead of leaving the
     * result null.
     */
    private fun ToggleSubscriptionUseCase.toggled(): Boolean? {
        var result: Boolean? = null
        execute({ result = it }, { throw it })
        repeat(20) { if (result == null) runFor(1, 100, 100) }
        return result
    }
}
