package com.galtetro.app.interfaces;

/**
 * The host of audio rows: a tap on a row's image, and the outcome (accept/cancel) of a dialog the
 * rows open for the selected audios.
 */
public interface AudioActionListener {
    default void onImageClick() {
    }

    default void onAccept() {
    }

    default void onCancel() {
    }
}
