package com.galtetro.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.galtetro.app.R;
import com.galtetro.app.interfaces.AudioActionListener;
import com.galtetro.app.listener.AddToLikeListener;
import com.galtetro.app.model.Audio;

import java.util.Collections;
import java.util.List;

/**
 * Asks whether to add one or more audios to the user's likes. The screen that opens it does the
 * liking when the answer is yes; the listener hears the answer (accepted, then success; or
 * cancelled) and the dialog's dismissal.
 */
public class AddToLikeDialog {

    private final Context context;
    private final List<Audio> audios;

    public AddToLikeDialog(Context context, List<Audio> audios) {
        this.context = context;
        this.audios = audios;
    }

    public AddToLikeDialog(Context context, Audio audio) {
        this(context, Collections.singletonList(audio));
    }

    public AlertDialog show(final AudioActionListener listener) {
        return show(listener::onAccept, listener::onCancel, null);
    }

    public AlertDialog show(final AddToLikeListener listener) {
        return show(() -> {
            listener.onAccepted();
            listener.onSuccess();
        }, listener::onCancelled, listener::onDismiss);
    }

    /** Shows the dialog with this listener. */
    public AlertDialog setListener(AddToLikeListener listener) {
        return show(listener);
    }

    private AlertDialog show(final Runnable onAccept, final Runnable onCancel, final Runnable onDismiss) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.GaltetroDialog)
                .setTitle(R.string.add_to_like_title)
                .setMessage(audios.size() == 1 ? R.string.add_to_like_message_one : R.string.add_to_like_message_many)
                .setPositiveButton(R.string.ok, (d, which) -> onAccept.run())
                .setNegativeButton(R.string.cancel, (d, which) -> onCancel.run())
                .create();
        // Back or a tap outside counts as cancelled.
        dialog.setOnCancelListener((DialogInterface d) -> onCancel.run());
        if (onDismiss != null) {
            dialog.setOnDismissListener((DialogInterface d) -> onDismiss.run());
        }
        dialog.show();
        return dialog;
    }
}
