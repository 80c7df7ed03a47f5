package com.galtetro.app.interfaces;

/** Answer of an InformationDialogFragment to the fragment or activity that opened it; the tag is the dialog's tag. */
public interface InformationDialogListener {
    void onAccept(String tag);

    void onCancel(String tag);
}
