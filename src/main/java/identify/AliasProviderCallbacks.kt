package identify

import com.welredor.android.identify.AliasStorage
import com.welredor.android.identity.AliasProvider
import errorreporting.ErrorReporter
import tuple.d_2
import tuple.h_2

internal class AliasProviderCallbacks(
    private val aliasStorage: AliasStorage,
    private val errorReporter: ErrorReporter
) : AliasProvider.Callback {

    override fun onIdentityUpdated(tag: String, identity: String) {
        // Updated identities are stored with neither expiresAt nor expiresInMs.
        aliasStorage.storeAlias(
            some = h_2(identity),
            aliasProviderTag = tag,
            expiresAt = null,
            expiresInMs = null
        )
    }

    /**
     * Errors are only reported, and stored aliases stay unchanged.
     */
    override fun onError(tag: String, throwable: Throwable) {
        errorReporter.report(message = "Error in alias provider '$tag", throwable = throwable)
    }

    override fun onIdentityCleared(tag: String) {
        // Clearing also goes through storeAlias, with d_2.b in place of h_2(identity).
        aliasStorage.storeAlias(d_2.b, tag, null, null)
    }
}
