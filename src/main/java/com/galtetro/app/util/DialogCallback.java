package com.galtetro.app.util;

import android.content.DialogInterface;

/**
 * Button callbacks of the dialogs that {@link DialogUtils} builds. Callers override only the
 * buttons they care about. The positive button calls onPositive; onConfirm, onAccept and onClick
 * are the names some callers give that same button, so each one falls through to the next. The
 * negative button calls onNegative, which falls through to onCancel; the neutral button calls
 * onNeutral.
 */
public abstract class DialogCallback {

    public void onPositive(DialogInterface dialog) {
        onConfirm(dialog);
    }

    public void onConfirm(DialogInterface dialog) {
        onAccept(dialog);
    }

    public void onAccept(DialogInterface dialog) {
        onClick(dialog);
    }

    public void onClick(DialogInterface dialog) {
    }

    public void onNegative(DialogInterface dialog) {
        onCancel(dialog);
    }

    public void onCancel(DialogInterface dialog) {
    }

    public void onNeutral(DialogInterface dialog) {
    }
}
