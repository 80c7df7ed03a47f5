package com.galtetro.app.data.pushtoken

import app.di.sessions.DeleteTokenUseCase
import app.di.sessions.UpdateTokenUseCase
import com.galtetro.app.WithBackend
import either.Either
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Push (job): the start's push token reaches the server through the app's token use cases, as the graph builds them. */
@RunWith(RobolectricTestRunner::class)
class PushTokenTest : WithBackend() {

    @Test
    fun aTokenIsRegisteredThenUpdatedAndDeletedByTheIdTheServerGave() = runBlocking {
        // Job: register, update and delete a token; the device keeps the server's token id.
        val user = backend.store().newUser()
        val session = backend.store().openSession(user)
        val prefs = app.appGraph.userPreferences
        prefs.session = session
        val update = app.appGraph.get(UpdateTokenUseCase::class.java, app)

        assertTrue(update.doWork(UpdateTokenUseCase.Params(session, "tok-1")) is Either.Success)
        val id = prefs.tokenId
        assertEquals(mapOf(id to "tok-1"), user.tokens)
        assertEquals("tok-1", prefs.gcmToken)

        // A new token from Firebase replaces the one the server holds under the same id.
        update.doWork(UpdateTokenUseCase.Params(session, "tok-2"))
        assertEquals(mapOf(id to "tok-2"), user.tokens)

        val delete = app.appGraph.get(DeleteTokenUseCase::class.java, app)
        assertTrue(delete.doWork(DeleteTokenUseCase.Params(session, id)) is Either.Success)
        assertTrue(user.tokens.isEmpty())
        assertEquals("", prefs.gcmToken)
    }

    @Test
    fun aFailedServerDeleteLeavesTheDevicesToken() = runBlocking {
        // Rule: the device forgets its token only after the server has deleted it.
        val session = backend.store().openSession(backend.store().newUser())
        val prefs = app.appGraph.userPreferences
        prefs.session = session
        prefs.gcmToken = "kept"
        val result = app.appGraph.get(DeleteTokenUseCase::class.java, app).doWork(DeleteTokenUseCase.Params(session, 4242))
        assertTrue(result is Either.Error)
        assertEquals("kept", prefs.gcmToken)
    }
}
