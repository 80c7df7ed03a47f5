/*
 * Exposes the current script as an Observable of strings.
 */
package app.statesync

import io.reactivex.Observable

internal interface ScriptSource {
    val script: Observable<String>
}
