/*
 * Wraps playlist search results as selectable list rows. Two data variants carry a playlist, and
 * the header variant carries none.
 */
package com.galtetro.app.model

import identity.Identifiable
import app.player.injection.SelectionListener

sealed class PlayListView(val audioPlayList: AudioPlaylistSearch?) :
    Identifiable<String>, SelectionListener {

    data class SuggestedPlayListView(val suggested: AudioPlaylistSearch) :
        PlayListView(suggested) {
        override fun toString(): String =
            "PlayListView(audioPlayList=$audioPlayList, isSelected=$isSelected)"
    }

    data class AudioPlayListView(val audioPlaylist: AudioPlaylistSearch) :
        PlayListView(audioPlaylist) {
        override fun toString(): String =
            "PlayListView(audioPlayList=$audioPlayList, isSelected=$isSelected)"
    }

    class HeaderSuggestedPlayListView : PlayListView(null)

    /**
     * This is declared outside the data constructors, so equals and hashCode on the two data
     * variants ignore selection.
     */
    var isSelected = false

    /**
     * A header, or a playlist with a null id, yields "suggested", so all such rows share one id.
     */
    override val id: String
        get() = (audioPlayList?.audioPlaylist?.id?.toString() ?: "suggested")

    open fun selected(): Boolean = isSelected

    override fun deselectItem() {
        isSelected = false
    }

    override fun toString(): String =
        "PlayListView(audioPlayList=$audioPlayList, isSelected=$isSelected)"
}
