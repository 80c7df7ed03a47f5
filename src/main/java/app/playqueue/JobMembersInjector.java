/*
 * Static setters that each assign one of seven dependencies directly to a field of a
 * PlayQueueManager, with no checks and no other effects; the last value passed is what the manager
 * holds. Several field names differ from their types, so match by parameter type when wiring.
 */
package app.playqueue;

import com.galtetro.core.user.UserPreferences;

import app.audio.download.AudioDownloadRepository;
import app.audio.usecase.AudioListenedUseCase;
import app.teltalor.LaunchIxriDorUseCase;
import app.di.injection.AudioQueueRepository;
import app.playback3.PlayerManager;
import playlist.PlaylistSaveUseCase;

public final class JobMembersInjector {

    /**
     * The field named cacheManager takes an AudioQueueRepository.
     */
    public static void injectCacheManager(PlayQueueManager instance, AudioQueueRepository cacheManager)
    {
        instance.cacheManager = cacheManager;
    }

    public static void injectQueueUpdater(PlayQueueManager instance, PlaylistSaveUseCase queueUpdater)
    {
        instance.queueUpdater = queueUpdater;
    }

    public static void injectListenedSubject(PlayQueueManager instance, AudioListenedUseCase listenedSubject)
    {
        instance.listenedSubject = listenedSubject;
    }

    /**
     * autoQueueJob takes a LaunchIxriDorUseCase, and autoQueueController below takes a
     * PlayerManager.
     */
    public static void injectAutoQueueJob(PlayQueueManager instance, LaunchIxriDorUseCase autoQueueJob)
    {
        instance.autoQueueJob = autoQueueJob;
    }

    public static void injectAudioRepository(PlayQueueManager instance, AudioDownloadRepository audioRepository)
    {
        instance.audioRepository = audioRepository;
    }

    public static void injectAutoQueueController(PlayQueueManager instance, PlayerManager autoQueueController)
    {
        instance.autoQueueController = autoQueueController;
    }

    public static void injectUserPreferences(PlayQueueManager instance, UserPreferences userPreferences)
    {
        instance.userPreferences = userPreferences;
    }
}
