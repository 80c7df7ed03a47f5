package com.galtetro.app.listeners;

/** Told when a flow (a dialog, a request) has ended, so that its screen can close. */
public interface FinishListener {
    void onFinish();
}
