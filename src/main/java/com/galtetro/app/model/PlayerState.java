package com.galtetro.app.model;

//Enum to check the player state
public enum PlayerState {
    /**
     * No fields are declared, so any use of ordinal() depends on this order.
     */
    SHOWING(),
    NOT_SHOWING (),
    PROMO_END(),
    RADIO_PLAYING()
}
