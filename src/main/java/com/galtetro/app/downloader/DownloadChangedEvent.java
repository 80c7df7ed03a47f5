/*
 * Carries a download state change over EventBus: the audio with its new status and a reason, or,
 * with the third constructor, only a reason and a progress value, leaving audio and status null.
 */
package com.galtetro.app.downloader;

import com.galtetro.app.model.Audio;

public class DownloadChangedEvent {
    public final Audio audio;
    public final Audio.Status status;
    public Reason reason;
    public long progress;

    /**
     * The reason defaults to UNKNOWN.
     */
    public DownloadChangedEvent(Audio audio, Audio.Status status) {
        this(audio, status, Reason.UNKNOWN);
    }

    public DownloadChangedEvent(Audio audio, Audio.Status status, Reason reason) {
        this.audio = audio;
        this.status = status;
        this.reason = reason;
    }

    public DownloadChangedEvent(Reason reason, long progress) {
        audio = null;
        status = null;

        this.reason = reason;
        this.progress = progress;
    }

    public enum Reason {
        UNKNOWN, NOT_COMPATIBLE, URL_ERROR, ERROR, INTERNAL_SPACE
    }
}
