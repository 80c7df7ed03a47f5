package cast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import org.json.JSONObject;

/**
 * The app's cast manager (the players' remote-playback side), written from its callers with the
 * Cast Companion Library's control names. This build finds no cast device: it is never connected,
 * no remote media is loaded, the remote player is idle, and the remote commands fail with
 * NoConnectionException.
 */
public class CastManager {

    /** The audio or radio loaded on the cast device. */
    public interface RemotePlayback {
        Long getAudioId();

        void loadAudio(com.galtetro.app.model.Track audio);

        void loadRadio(com.galtetro.app.model.Track radio);

        boolean isLoading();
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isRemoteMediaLoaded() {
        return false;
    }

    public boolean isRemoteMediaPlaying() {
        return false;
    }

    public boolean isRemoteMediaPaused() {
        return false;
    }

    /** No remote playback exists without a device. */
    public RemotePlayback getRemotePlayback() {
        return null;
    }

    public void play() throws NoConnectionException, TransientNetworkDisconnectionException {
        throw new NoConnectionException();
    }

    public void play(JSONObject customData) throws NoConnectionException, TransientNetworkDisconnectionException {
        throw new NoConnectionException();
    }

    public void pause() throws NoConnectionException, TransientNetworkDisconnectionException {
        throw new NoConnectionException();
    }

    public void stop() throws NoConnectionException, TransientNetworkDisconnectionException {
        throw new NoConnectionException();
    }

    public void seek(int position) throws NoConnectionException, TransientNetworkDisconnectionException {
        throw new NoConnectionException();
    }

    public long getMediaDuration() throws NoConnectionException, TransientNetworkDisconnectionException {
        throw new NoConnectionException();
    }

    public long getCurrentMediaPosition() throws NoConnectionException, TransientNetworkDisconnectionException {
        throw new NoConnectionException();
    }

    public void startPlayback(MediaInfo media, boolean autoPlay)
            throws NoConnectionException, TransientNetworkDisconnectionException {
        throw new NoConnectionException();
    }

    public void startPlaybackAt(MediaInfo media, boolean autoPlay, int position, JSONObject customData)
            throws NoConnectionException, TransientNetworkDisconnectionException {
        throw new NoConnectionException();
    }

    public int getRemotePlayerState() {
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    public int getRemoteIdleReason() {
        return MediaStatus.IDLE_REASON_NONE;
    }

    public MediaInfo getRemoteMediaInfo() throws NoConnectionException, TransientNetworkDisconnectionException {
        throw new NoConnectionException();
    }
}
