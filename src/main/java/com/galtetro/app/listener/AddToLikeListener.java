package com.galtetro.app.listener;

/**
 * The outcome of an add-to-likes dialog: accepted (the like was made, onAccepted then onSuccess),
 * cancelled, and dismissed.
 */
public interface AddToLikeListener {
    default void onAccepted() {
    }

    default void onSuccess() {
    }

    default void onCancelled() {
    }

    default void onDismiss() {
    }
}
