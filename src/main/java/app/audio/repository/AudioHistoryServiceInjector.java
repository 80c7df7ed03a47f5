/*
 * Sets the cache and service fields of an already built AudioHistoryRepository; those fields must
 * be visible within this package for the assignments to compile.
 */
package app.audio.repository;

import com.galtetro.app.data.myivoox.api.AudioHistoryService;

import app.audio.download.AudioHistoryCache;


public final class AudioHistoryServiceInjector {

    public static void injectCache(AudioHistoryRepository instance, AudioHistoryCache cache) {
        instance.cache = cache;
    }

    public static void injectAudioHistoryService(AudioHistoryRepository instance, AudioHistoryService audioHistoryService) {
        instance.service = audioHistoryService;
    }
}
