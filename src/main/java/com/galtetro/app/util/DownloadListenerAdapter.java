package com.galtetro.app.util;

import download.DownloadItem;
import download.Listener;

/**
 * Subclasses must override onCompleted and onPending, because both throw here. The other callbacks
 * are optional no-ops.
 */
public class DownloadListenerAdapter extends Listener {
    @Override
    protected void onCompleted(DownloadItem item) {
        throw new AbstractMethodError();
    }

    @Override
    protected void onStarted(DownloadItem item) {
    }

    @Override
    protected void onCanceled(DownloadItem item) {

    }

    @Override
    protected void onPending(DownloadItem item, int total, int offset) {
        throw new AbstractMethodError();
    }

    @Override
    protected void onStatusChanged(DownloadItem item, int status, int progress) {
    }

    @Override
    protected void onProgress(DownloadItem item, int total, int done) {
    }

    @Override
    protected void onError(DownloadItem item, Throwable reason) {
    }
}
