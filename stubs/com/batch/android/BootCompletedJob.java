/*
 * Stand-in for the Batch SDK's internal BootCompletedJob (not served by any registry; own code):
 * after a reboot the SDK would restore its scheduled messages; this stand-in has none, so it
 * reports success with no messages.
 */
package com.batch.android;

import android.content.Context;

import com.batch.android.p.a.ResultCallback;

import java.util.Collections;

class BootCompletedJob implements Runnable {
    private final ResultCallback callback;

    BootCompletedJob(Context context, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onSuccess(Collections.emptyList());
    }
}
