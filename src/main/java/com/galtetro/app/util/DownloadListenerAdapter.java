/*
 * Base FileDownloadListener whose start, warn, pause, progress and error callbacks do nothing, so
 * a subclass overrides only what it needs. Because the class isn't abstract, a missing override of
 * the two required callbacks shows up only at run time, when they throw.
 */
package com.galtetro.app.util;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * Subclasses must override completed and pending, because both throw here. The other callbacks
 * are optional no-ops.
 */
public class DownloadListenerAdapter extends FileDownloadListener {
    @Override
    protected void completed(BaseDownloadTask item) {
        throw new AbstractMethodError();
    }

    @Override
    protected void started(BaseDownloadTask item) {
    }

    @Override
    protected void warn(BaseDownloadTask item) {

    }

    @Override
    protected void pending(BaseDownloadTask item, int total, int offset) {
        throw new AbstractMethodError();
    }

    @Override
    protected void paused(BaseDownloadTask item, int status, int progress) {
    }

    @Override
    protected void progress(BaseDownloadTask item, int total, int done) {
    }

    /**
     * Errors are swallowed here; a subclass that needs failures reported must override this.
     */
    @Override
    protected void error(BaseDownloadTask item, Throwable reason) {
    }
}
