/*
 * Lists the two downloader engines; positionOf maps NATIVE to 0 and ALTERNATIVE to 1, falling back
 * to 0.
 */
package com.galtetro.app.downloader;

/**
 * Defines Downloader engines
 */
public enum DownloaderEngine {
    NATIVE, ALTERNATIVE;

    public static int positionOf(DownloaderEngine downloaderEngine) {
        switch (downloaderEngine) {
            case NATIVE:
                return 0;
            case ALTERNATIVE:
                return 1;
        }
        return 0;
    }

}
