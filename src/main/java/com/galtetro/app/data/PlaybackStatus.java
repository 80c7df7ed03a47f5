/*
 * Holds one playback report: a Status value, the Playing item it concerns and an integer error
 * code, all three changeable through setters.
 */
package com.galtetro.app.data;

public class PlaybackStatus {
    /**
     * Status enumerator.
     */
    public static enum Status {PLAYING, PAUSE, STOP, CHANGED, ERROR}

    private Status mStatus;
    private Playing mPlaying;
    private int mErrorCode;

    /**
     * The error code defaults to 0 when only a status and item are given.
     */
    public PlaybackStatus(Status status, Playing playing) {
        this(status, playing, 0);
    }

    public PlaybackStatus(Status status, Playing playing, int errorCode) {
        mStatus = status;
        mPlaying = playing;
        mErrorCode = errorCode;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    public Playing getPlaying() {
        return mPlaying;
    }

    public void setPlaying(Playing playing) {
        mPlaying = playing;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
