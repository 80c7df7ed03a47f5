package com.galtetro.app.ui.audio.controls

/**
 * The audio controls' shared state: a list that refreshed its audio rows (after a play, a
 * download or a selection) marks the controls' rows for a refresh too.
 */
object AudioControls {

    private var refreshNeeded = false

    @JvmStatic
    fun setRefreshNeeded(refreshNeeded: Boolean) {
        this.refreshNeeded = refreshNeeded
    }
}
