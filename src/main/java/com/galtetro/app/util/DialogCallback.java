package com.galtetro.app.util;

import android.content.DialogInterface;

/**
 * Button callbacks of the dialogs that {@link DialogUtils} builds. Callers override only the
 * buttons they care about. The positive button calls onPositive; onConfirm, onAccept and onClick
 * are the names some callers give that same button, so each one falls through to the next. The
 * negative button calls onNegative, which falls through to onCancel; the neutral button calls
 * onNeutral.
 */
public interface DialogCallback {

    default void onPositive(DialogInterface dialog) {
        onConfirm(dialog);
    }

    default void onConfirm(DialogInterface dialog) {
        onAccept(dialog);
    }

    default void onAccept(DialogInterface dialog) {
        onClick(dialog);
    }

    default void onClick(DialogInterface dialog) {
    }

    default void onNegative(DialogInterface dialog) {
        onCancel(dialog);
    }

    default void onCancel(DialogInterface dialog) {
    }

    default void onNeutral(DialogInterface dialog) {
    }
}
