/*
 * Holds audio playlist search results and their numresults count.
 */
package com.galtetro.app.data.search.api

import com.galtetro.app.model.AudioPlaylist

data class PlaylistSearchResponse(var results: List<AudioPlaylist>, var numresults: Int) {
}
