package com.galtetro.app.data.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one banner for the "player" placement and one for "story", with keys given by the SerializedName
 * annotations.
 */
public class AutoPromoFallbackResponse {

    @SerializedName("player")
    private BannerResponse player;

    @SerializedName("story")
    private BannerResponse story;

    public BannerResponse getPlayer() {
        return player;
    }

    public BannerResponse getStory() {
        return story;
    }

    public void setPlayer(BannerResponse player) {
        this.player = player;
    }

    public void setStory(BannerResponse story) {
        this.story = story;
    }
}
