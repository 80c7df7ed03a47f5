package com.galtetro.app.listener;

import com.galtetro.app.model.Radio;

/**
 * A tap on a radio of a list. The rows report onRadioClicked; a host that plays the radio
 * directly implements playRadio instead.
 */
public interface RadioListener {
    default void onRadioClicked(Radio radio) {
        playRadio(radio);
    }

    default void playRadio(Radio radio) {
    }
}
