/*
 * Declares one accessor for any type that can expose an AudioPlaylist.
 */
package com.galtetro.app.model.search

import com.galtetro.app.model.AudioPlaylist

interface IAudioPlaylist {
    fun getAudioPlaylist(): AudioPlaylist
}
