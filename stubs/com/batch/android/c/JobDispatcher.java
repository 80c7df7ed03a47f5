/*
 * Stand-in for the Batch SDK's internal JobDispatcher (com.batch.android.c, not served by any
 * registry; own code): runs submitted jobs one after another on a background thread.
 */
package com.batch.android.c;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class JobDispatcher {
    private static JobDispatcher instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private JobDispatcher() {
    }

    public static synchronized JobDispatcher getInstance(Context context) {
        if (instance == null) instance = new JobDispatcher();
        return instance;
    }

    public void submit(Runnable job) {
        executor.execute(job);
    }
}
