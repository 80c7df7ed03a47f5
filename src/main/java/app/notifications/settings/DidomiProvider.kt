/*
 * Supplies the shared Didomi instance when invoked, so it can serve as a lazy initializer.
 */
package app.notifications.settings

import io.didomi.sdk.Didomi

internal object DidomiProvider : () -> Didomi {
    override fun invoke(): Didomi = Didomi.getInstance()
}
