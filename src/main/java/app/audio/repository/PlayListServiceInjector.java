/*
 * Fills the cache and service fields of an already built PlaylistRepository; the search repository
 * goes into the field named cache. Each call overwrites whatever the field held.
 */
package app.audio.repository;

import com.galtetro.app.data.myivoox.api.PlayListService;

import app.audio.download.AudioPlaylistSearchRepository;


public final class PlayListServiceInjector {

    public static void injectAudioPlaylistSearchRepository(PlaylistRepository instance, AudioPlaylistSearchRepository audioPlaylistSearchRepository) {
        instance.cache = audioPlaylistSearchRepository;
    }

    public static void injectPlayListService(PlaylistRepository instance, PlayListService playListService) {
        instance.service = playListService;
    }
}
