/*
 * Exposes the current mini player state and a Flowable of states.
 */
package app.provider2

import com.galtetro.app.ui.MiniPlayerState
import io.reactivex.Flowable

interface StateProvider {
    val currentItem: MiniPlayerState
    fun observeItems(): Flowable<MiniPlayerState>
}
