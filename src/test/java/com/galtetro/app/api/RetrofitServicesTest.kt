package com.galtetro.app.api

import com.galtetro.app.data.podcast.api.PodcastService
import com.galtetro.app.data.search.api.SearchPodcastService
import com.galtetro.app.data.subscription.api.SubscriptionsService
import app.subscription2.SubscriptionRemoteRepository
import app.subscription.di.RecommendedSubscriptionServiceFactory
import com.galtetro.app.WithBackend
import com.galtetro.app.api.playlist.AddAudioToListJob
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.ResponseStatus
import de.greenrobot.event.EventBus
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's Retrofit services (built by ProductionRetrofitFactory through BaseService) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RetrofitServicesTest : WithBackend() {

    private val prefs = UserPreferences(app, Gson())

    @Test
    fun podcastByIdIsReadIntoTheModel() {
        // Podcast page (job): the app's podcast service reads the server's podcast into the model.
        val expected = backend.catalogue().podcasts[0]
        val podcast = PodcastService(prefs, app).getPodcastInfo2(expected.id).blockingGet()
        assertEquals(expected.id, podcast.id)
        assertEquals(expected.name, podcast.name)
    }

    @Test
    fun unknownPodcastIdEndsInAnErrorNotAPodcast() {
        // The server answers {"stat":"error",...} where a list is expected.
        PodcastService(prefs, app).getPodcastInfo2(-7).test().await()
            .assertNoValues().assertNotComplete().assertError(Throwable::class.java)
    }

    @Test
    fun searchPagesCoverTheCatalogueOnceAndEndInAnEmptyPage() {
        // Search (job): the app's search service pages through the results once and ends in an empty page.
        val search = SearchPodcastService().apply { setData(app) }.with("")
        val pages = (0 until 50).asSequence().map { search.getData(it).blockingGet() }
            .takeWhile { it.isNotEmpty() }.toList()
        assertEquals(backend.catalogue().podcasts.map { it.id }, pages.flatten().map { it.id })
    }

    @Test
    fun subscriptionsFollowTheStoredSessionAndAMissingOneSeesNone() {
        // Subscriptions (job): the list follows the stored session; without one the user sees none.
        val store = backend.store()
        val user = store.newUser()
        val podcast = backend.catalogue().podcasts[1]
        user.subscriptions[podcast.id] = store.newId()
        prefs.session = store.openSession(user)
        val service = SubscriptionsService(prefs, app)

        val mine = service.getSubscriptions().blockingGet()
        assertEquals(listOf(podcast.name), mine.map { it.podcast.name })
        assertEquals(user.subscriptions[podcast.id], mine[0].subscriptionId)

        prefs.session = 0L
        assertTrue(service.getSubscriptions().blockingGet().isEmpty())
    }

    @Test
    fun markAsReadOfAnUnknownSubscriptionIsFalseNotAnError() {
        // Subscriptions (job), error path: marking an unknown subscription read answers false, not an error.
        val store = backend.store()
        val user = store.newUser()
        user.subscriptions[backend.catalogue().podcasts[0].id] = store.newId()
        val session = store.openSession(user)
        prefs.session = session
        val repository = SubscriptionRemoteRepository().apply { mService = SubscriptionsService(prefs, app) }
        val subscription = repository.getSubscriptions2().blockingGet()[0]

        assertTrue(repository.markAsRead(subscription, session).blockingGet())
        user.subscriptions.clear()
        assertFalse(repository.markAsRead(subscription, session).blockingGet())
    }

    @Test
    fun recommendationsFromTheFactoryLeaveOutTheUsersSubscriptions() {
        // Subscriptions (job): the factory-built service reads the stored session and skips what the user follows.
        val store = backend.store()
        val user = store.newUser()
        val podcast = backend.catalogue().podcasts[0]
        user.subscriptions[podcast.id] = store.newId()
        prefs.session = store.openSession(user)

        val recommended = RecommendedSubscriptionServiceFactory.create { prefs }.get().getData().blockingGet()
        assertTrue(recommended.isNotEmpty())
        assertFalse(recommended.any { it.id == podcast.id })
    }

    @Test
    fun anAddToAListTheServerRefusesIsReportedAsAnError() {
        // Playlists (job), error path: the server refuses an add to a list it does not know ({"stat":"error",...}); listeners hear an error, not a success.
        prefs.session = backend.store().openSession(backend.store().newUser())
        val heard = mutableListOf<AddAudioToListJob.Response>()
        val listener = object { fun onEvent(response: AddAudioToListJob.Response) { heard += response } }
        EventBus.getDefault().register(listener)
        try {
            AddAudioToListJob(app, AudioPlaylist().apply { setId(-7L) }, Audio().apply { setId(backend.catalogue().episodes[0].id) }).runTask()
        } finally {
            EventBus.getDefault().unregister(listener)
        }
        assertEquals(listOf(ResponseStatus.ERROR), heard.map { it.status })
    }
}
