/*
 * Sends one GDPR consent update through ApiService. The with* methods store the user id, source,
 * selection, force-sync and sync flags on this instance and return it for chaining. updateConsent
 * then reads them into a request builder from GdprEventCache, and the stored values stay set for
 * later calls.
 */
package gdpr

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.didomi.data.model.DidomiUserSelection
import either.Either
import either.onSuccess
import either.recover
import gdprapi.ApiService
import app.analytics4.GdprEventCache

class GdprConsentUpdater(private val service: ApiService, private val gdprEventCache: GdprEventCache) {

    private var userId: String? = null
    private var source: String? = null
    private var userSelection: DidomiUserSelection? = null
    private var forceSync: Boolean = false
    private var syncRequested: Boolean = false

    fun clearState() {
        // Clears and then resets the cache; updateConsent's request builder comes from this same
        // cache.
        gdprEventCache.clearCache()
        gdprEventCache.resetCache()
    }

    fun updateConsent(isConsentAllowed: Boolean, forceSyncEnabled: Boolean): Either<Failure, Unit> {
        val requestBuilder = gdprEventCache.requestBuilder()

        userId?.let { requestBuilder.userId(it) }
        source?.let { requestBuilder.source(it) }
        requestBuilder.consent(isConsentAllowed)
        requestBuilder.forceSync(forceSyncEnabled)
        userSelection?.let {
            requestBuilder.selectionValue(it.value)
            requestBuilder.selectionResult(it.result.value)
            // With a user selection, the stored forceSync overrides the forceSyncEnabled argument
            // set above.
            requestBuilder.forceSync(forceSync)
        }

        // The cache is cleared only after a successful send; a failure leaves it as is and is
        // returned to the caller.
        return service.sendConsent(requestBuilder.body(), requestBuilder.headers(), syncRequested)
            .onSuccess { gdprEventCache.clearCache() }
    }

    fun withSource(source: String?): GdprConsentUpdater {
        this.source = source
        return this
    }

    fun withForceSync(force: Boolean): GdprConsentUpdater {
        this.forceSync = force
        return this
    }

    fun withUserSelection(didomiUserSelection: DidomiUserSelection): GdprConsentUpdater {
        this.userSelection = didomiUserSelection
        return this
    }

    fun withSyncRequested(): GdprConsentUpdater {
        // Once set, nothing here clears this flag.
        this.syncRequested = true
        return this
    }

    fun withUserId(userId: String?): GdprConsentUpdater {
        this.userId = userId
        return this
    }
}
