package com.galtetro.app.listener;

import android.app.Activity;
import android.content.Context;

/**
 * The host of a playlist's filter bar: its activity (the component the bar is injected from) and
 * the settings button.
 */
public interface AudioListListener {
    Activity getActivity();

    default Context getComponentSource() {
        return getActivity();
    }

    default void onSettingsClicked() {
    }
}
