/*
 * A zero-argument lambda supplying the log text for a failed legacy-state post.
 */
package state.sync

internal val PostErrorMessage = { "Error posting legacy state" }
