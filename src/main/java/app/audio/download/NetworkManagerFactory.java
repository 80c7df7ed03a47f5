package app.audio.download;

import dagger.internal.Factory;

import app.di.config.TrackingEventCache;

public final class NetworkManagerFactory {
    /**
     * Each call builds a new AudioHistoryCache around the given trackingEventCache.
     */
    public static AudioHistoryCache newInstance(TrackingEventCache trackingEventCache) {
        return new AudioHistoryCache(trackingEventCache);
    }
}
