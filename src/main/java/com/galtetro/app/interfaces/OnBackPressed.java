package com.galtetro.app.interfaces;

/** A fragment that handles the back key itself when its activity passes it on. */
public interface OnBackPressed {
    void onBackPressed();
}
