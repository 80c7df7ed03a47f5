package app.playqueue;

import com.galtetro.app.model.Audio;

/**
 * QueueRestoreJob calls onQueueStart, then onAudioRestored once per stored row in position order,
 * then onQueueEnd, all from its onRun.
 */
public interface QueueCallback {

    /**
     * Metodo llamado al iniciar el proceso de restauración
     */
    public void onQueueStart();

    /**
     * Metodo llamado al restaurar cada audio
     */
    public void onAudioRestored(Audio audio, boolean fromPodcastOrSubscription);

    /**
     * Metodo llamado al comprobar deuna forma asincrona el estado de descarga de cada audio
     */
    public void onAudioDownloadRestored(Audio audio, boolean isChatBubble, boolean triggerRefresh, boolean resetQueue, boolean showNotification, boolean muteEvent, boolean isStream);

    /**
     * Metodo llamado tras finalizar el proceso de restauración
     */
    public void onQueueEnd();

    public void onQueueFailed();
}
