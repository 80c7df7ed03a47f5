package com.galtetro.app.campaign

/**
 * What a campaign (install referrer or deep link) opened the app to; campaignName is the value
 * of the "contextType" user property that MainPresenter sets.
 */
enum class CampaignType(val campaignName: String) {
    NONE("none"),
    AUDIO("audio"),
    PODCAST("podcast"),
    PLAY_LIST("playlist")
}
