/*
 * Stand-in for the ActiveAndroid fork's rxschedulers.AndroidSchedulers (not served by any
 * registry): the RxJava 1 scheduler of the main thread, taken from rxandroid 1.
 */
package com.activeandroid.rxschedulers;

import rx.Scheduler;

public final class AndroidSchedulers {
    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return rx.android.schedulers.AndroidSchedulers.mainThread();
    }
}
