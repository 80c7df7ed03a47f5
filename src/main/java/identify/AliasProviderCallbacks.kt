/*
 * Passes alias provider callbacks into alias storage. An updated identity is stored as Some, and a
 * cleared one is stored as None, both without expiry values. Errors go to the error reporter along
 * with the provider tag.
 */
package identify

import com.welredor.android.identify.AliasStorage
import com.welredor.android.identity.AliasProvider
import errorreporting.ErrorReporter
import tuple.None
import tuple.Some

internal class AliasProviderCallbacks(
    private val aliasStorage: AliasStorage,
    private val errorReporter: ErrorReporter
) : AliasProvider.Callback {

    override fun onIdentityUpdated(tag: String, identity: String) {
        aliasStorage.storeAlias(
            some = Some(identity),
            aliasProviderTag = tag,
            expiresAt = null,
            expiresInMs = null
        )
    }

    override fun onError(tag: String, throwable: Throwable) {
        // The tag in the message identifies which provider failed.
        errorReporter.report(message = "Error in alias provider '$tag", throwable = throwable)
    }

    override fun onIdentityCleared(tag: String) {
        // Clearing also goes through storeAlias, with None in place of Some(identity).
        aliasStorage.storeAlias(None, tag, null, null)
    }
}
