package main

import com.galtetro.app.ui.MiniPlayerState
import io.reactivex.Flowable

/**
 * The host of the player sheet (the main screen): the state of the mini player at the sheet's top,
 * now and as it changes while the sheet slides.
 */
interface MainActivityListener {
    val currentItem: MiniPlayerState

    fun observeItems(): Flowable<MiniPlayerState>
}
