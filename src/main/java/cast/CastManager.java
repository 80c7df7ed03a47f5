package cast;

import android.content.Context;

import app.cast2.CastPlayerConsumer;

import com.galtetro.app.model.Audio;
import com.galtetro.app.model.Radio;
import com.galtetro.app.player.IPlayer;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import org.json.JSONObject;

/**
 * The app's cast manager (the players' remote-playback side): it hands the players' remote
 * controls and questions to the Cast Companion Library's manager.
 */
public class CastManager {

    private final VideoCastManager manager = VideoCastManager.getInstance();

    /** The audio or radio loaded on the cast device. */
    public interface RemotePlayback {
        Long getCurrentAudioId();

        boolean loadAudio(Audio audio);

        boolean loadRadio(Radio radio);

        boolean isLoading();
    }

    /** The player's cast side, the cast library's consumer; made with the first player. */
    private CastPlayerConsumer remotePlayback;

    public boolean isConnected() {
        return manager.isConnected();
    }

    public boolean isRemoteMediaLoaded() throws NoConnectionException, TransientNetworkDisconnectionException {
        return manager.isRemoteMediaLoaded();
    }

    public boolean isRemoteMediaPlaying() throws NoConnectionException, TransientNetworkDisconnectionException {
        return manager.isRemoteMediaPlaying();
    }

    public boolean isRemoteMediaPaused() throws NoConnectionException, TransientNetworkDisconnectionException {
        return manager.isRemoteMediaPaused();
    }

    /** The remote playback while a cast device is connected, null while none is. */
    public RemotePlayback getRemotePlayback() {
        return isConnected() ? remotePlayback : null;
    }

    /**
     * The player that the cast device's callbacks act on: the first one creates the remote playback
     * and registers it with the cast library as its consumer; a later one takes its place there.
     */
    public void setPlayer(Context context, IPlayer player) {
        if (remotePlayback == null) {
            remotePlayback = new CastPlayerConsumer(context.getApplicationContext(), player);
            manager.addVideoCastConsumer(remotePlayback);
        } else {
            remotePlayback.setPlayer(player);
        }
    }

    public void play() throws NoConnectionException, TransientNetworkDisconnectionException {
        manager.play();
    }

    public void play(JSONObject customData) throws NoConnectionException, TransientNetworkDisconnectionException {
        manager.play(customData);
    }

    public void pause() throws NoConnectionException, TransientNetworkDisconnectionException {
        manager.pause();
    }

    public void stop() throws NoConnectionException, TransientNetworkDisconnectionException {
        manager.stop();
    }

    public void seek(int position) throws NoConnectionException, TransientNetworkDisconnectionException {
        manager.seek(position);
    }

    public long getMediaDuration() throws NoConnectionException, TransientNetworkDisconnectionException {
        return manager.getMediaDuration();
    }

    public long getCurrentMediaPosition() throws NoConnectionException, TransientNetworkDisconnectionException {
        return manager.getCurrentMediaPosition();
    }

    public void startPlayback(MediaInfo media, boolean autoPlay)
            throws NoConnectionException, TransientNetworkDisconnectionException {
        manager.loadMedia(media, autoPlay, 0);
    }

    public void startPlaybackAt(MediaInfo media, boolean autoPlay, int position, JSONObject customData)
            throws NoConnectionException, TransientNetworkDisconnectionException {
        manager.loadMedia(media, autoPlay, position, customData);
    }

    public int getRemotePlayerState() {
        return manager.getPlaybackStatus();
    }

    public int getRemoteIdleReason() {
        return manager.getIdleReason();
    }

    public MediaInfo getRemoteMediaInfo() throws NoConnectionException, TransientNetworkDisconnectionException {
        return manager.getRemoteMediaInformation();
    }
}
