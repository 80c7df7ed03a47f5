/*
 * Stand-in for the Welredor analytics SDK's entry point (not served by any registry; own code). It
 * reaches no server: the user id is a per-install id kept in SharedPreferences, identities and
 * tracked events are kept in memory, and reaction queries are answered with no reactions once the
 * call they wait for has been made.
 */
package com.welredor.android

import android.content.Context
import com.welredor.android.event.api.model.ClientInfo
import com.welredor.android.metrics.ApiFunction
import java.util.UUID

class Welredor(context: Context) {
    private val prefs = context.getSharedPreferences("welredor", Context.MODE_PRIVATE)
    private val userId: String = prefs.getString(KEY_USER_ID, null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_USER_ID, it).apply() }
    private val triggers = TriggersProvider()

    /** The identities last set. */
    @Volatile
    var identity: List<Alias> = emptyList()
        private set

    /** Events tracked so far (name, properties, client info, view id, type). */
    val trackedEvents: MutableList<TrackedEvent> = java.util.Collections.synchronizedList(mutableListOf())

    fun currentUserId(): String = userId

    fun setIdentity(aliases: List<Alias>) {
        identity = aliases.toList()
        triggers.fire(ApiFunction.SET_IDENTITY.value)
    }

    fun track(
        eventName: String,
        properties: EventProperties?,
        clientInfo: ClientInfo?,
        viewId: String?,
        eventType: EventType
    ) {
        trackedEvents += TrackedEvent(eventName, properties, clientInfo, viewId, eventType)
    }

    fun triggersProvider(): TriggersProvider = triggers

    data class TrackedEvent(
        val name: String,
        val properties: EventProperties?,
        val clientInfo: ClientInfo?,
        val viewId: String?,
        val type: EventType
    )

    /** Callbacks waiting for the reactions to an SDK call. */
    class TriggersProvider {
        private val waiting = mutableMapOf<String, MutableList<(List<Any?>) -> Unit>>()

        /** Calls [callback] with the reactions once [apiFunction] has been called. */
        fun queryReactions(apiFunction: String, callback: (List<Any?>) -> Unit) {
            synchronized(waiting) { waiting.getOrPut(apiFunction) { mutableListOf() } += callback }
        }

        internal fun fire(apiFunction: String) {
            val callbacks = synchronized(waiting) { waiting.remove(apiFunction).orEmpty() }
            callbacks.forEach { it(emptyList()) }
        }
    }

    private companion object {
        const val KEY_USER_ID = "user_id"
    }
}
