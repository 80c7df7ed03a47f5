/*
 * Sets the event dispatcher on a DownloadService from outside its constructor.
 */
package com.galtetro.app.downloader;

import listen.events.StoreEventCase;

public final class DownloadServiceMembersInjector {
    public static void injectEventDispatcher(DownloadService instance, StoreEventCase eventDispatcher) {
        instance.eventDispatcher = eventDispatcher;
    }

}
