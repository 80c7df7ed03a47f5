package com.galtetro.app.interfaces;

/** Told just before a list row starts another screen. */
public interface OnStartActivityListener {
    void onActivityStarted();
}
