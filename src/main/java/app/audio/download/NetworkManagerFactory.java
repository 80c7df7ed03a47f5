package app.audio.download;

import dagger.internal.c_2;

import app.di.config.TrackingEventCache;

public final class NetworkManagerFactory implements c_2 {
    /**
     * Each call builds a new AudioHistoryCache around the given api.
     */
    public static AudioHistoryCache newInstance(TrackingEventCache api) {
        return new AudioHistoryCache(api);
    }
}
