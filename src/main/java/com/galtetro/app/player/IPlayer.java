/*
 * Declares what a player for one Track subtype must provide: state access, buffer and position
 * queries as ints, track selection, transport and teardown calls, VAST banner playback, untyped
 * command dispatch, volume and notification refresh. Type lets callers tell audio, radio and
 * unknown players apart.
 */
package com.galtetro.app.player;

import com.galtetro.app.model.AdsPosition;
import com.galtetro.app.model.Track;
import com.galtetro.app.model.vast.VastBanner;

import app.playback3.VolumeBooster;

public interface IPlayer<T extends Track> {

    enum Type {
        AUDIO, RADIO, UNKNOWN
    }

    PlayerState getState();

    void setState(PlayerState state);

    Type getType();

    int getBufferPercentage();

    int getBufferedPosition();

    void setTrack(T track);

    void next();

    void onStopped();

    void onPause();

    void resume();

    void replay(boolean forceReplay);

    void stop();

    void stopEngine();

    void release();

    void destroy();

    boolean isVastPlaying();

    void playVastBanner(VastBanner vastBanner, boolean isAutoPlay, AdsPosition position);

    int getDuration();

    int getCurrentPosition();

    /**
     * data is an untyped array; in RadioPlayer the PLAY, FORCE_PLAY and PLAY_PAUSE actions cast
     * its first element to Radio.
     */
    void onCommand(Action action, Object... data);

    void releaseResources();

    void updateNotification();

    void playCurrentAudio(boolean fromDownload, boolean fromCast, boolean fromRadio);

    void setVolume(float balance);

    T getTrack();

    long getTrackId();

    VolumeBooster getVolumeBooster();

    VastBanner getBanner();
}
