package com.galtetro.app.data.main.data;

import ha.b_2;

/**
 * Holds one banner for the "player" placement and one for "story", with keys given by the b_2
 * annotations.
 */
public class AutoPromoFallbackResponse {

    @b_2("player")
    private BannerResponse player;

    @b_2("story")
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
