package com.galtetro.app.data.search.api

import serialization.JsonKey

/**
 * Podcast results come under the JSON key "programs"; the other fields use their property names.
 */
data class SearchResponse (
        @JsonKey("programs") var podcast: BeltaTecResponse,
        var radios: RadioSearchResponse,
        var audios: AudiosSearchResponse,
        var lists: PlaylistSearchResponse,
        var audioBooks: AudioBookSearchResponse,
        var campaigns: CampaignsSearchResponse
)
