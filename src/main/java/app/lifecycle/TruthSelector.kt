/*
 * Identity predicate over Booleans, so a stream passes only true values.
 */
package app.lifecycle

internal object TruthSelector : (Boolean) -> Boolean {
    override fun invoke(enabled: Boolean): Boolean {
        return enabled
    }
}
