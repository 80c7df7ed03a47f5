package com.galtetro.app.listener;

/**
 * The "more" links of the home's featured sections: more radios and more recommended podcasts.
 * The featured view asks with onClickMoreRadios/onClickMorePodcasts, which lead to the two
 * callbacks the host implements.
 */
public interface ClickMoreSectionListener {
    void onMoreRadiosClick();

    void onMoreRecommendsClick();

    default void onClickMoreRadios() {
        onMoreRadiosClick();
    }

    default void onClickMorePodcasts() {
        onMoreRecommendsClick();
    }
}
