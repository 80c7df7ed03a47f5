/*
 * Groups the result lists for each search category, and the JSON key "programs" fills the podcast
 * property while the others match their names.
 */
package com.galtetro.app.data.search.api

import com.google.gson.annotations.SerializedName

data class SearchResponse (
        @SerializedName("programs") var podcast: BeltaTecResponse,
        var radios: RadioSearchResponse,
        var audios: AudiosSearchResponse,
        var lists: PlaylistSearchResponse,
        var audioBooks: AudioBookSearchResponse,
        var campaigns: CampaignsSearchResponse
)
