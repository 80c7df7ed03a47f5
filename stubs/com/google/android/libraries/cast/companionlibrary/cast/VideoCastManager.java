/*
 * Stand-in for the Cast Companion Library (CCL 2, not served by any registry) VideoCastManager
 * (own code), with the members the app's cast.CastManager and cast.CastComponent call. It finds one
 * cast device (DEVICE), so the route button (the cast menu item) shows. connect() does what choosing
 * that device in the cast button's device list does: the library connects, launches the device's
 * receiver application and tells its consumers (onCastStateChanged, onApplicationConnected);
 * disconnect() leaves the device (its player is reset; onDisconnected, onCastStateChanged). The
 * device's remote player is simulated and plays no sound: a load sets its media and position, and
 * its state to buffering while the device reads the stream's header for its length (a WAV's;
 * another stream's length stays unknown, an unreadable one leaves the player idle with an error),
 * then to playing (paused without autoplay); play, pause, seek and stop set state and position;
 * while playing the position goes on with the clock, and at the media's length the player goes
 * idle (finished). Each change is told to the consumers on the main thread, as the device's status
 * messages arrive: a status update, and for a load a metadata update too. Without a connection
 * the remote controls fail with NoConnectionException, as the library's do.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoCastManager {
    private static final VideoCastManager INSTANCE = new VideoCastManager();

    /** The one cast device found on the network. */
    public static final String DEVICE = "Living room TV";

    private final List<VideoCastConsumer> consumers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable finish = this::onMediaFinished;

    /** The cast device connected to, null while none is. */
    private String deviceName;
    private int sessions;
    /** The remote player's state, media and position, as the device's status updates set them. */
    private int state = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private MediaInfo remoteMedia;
    private long remotePosition;
    /** The clock's time when the position was last set; while playing, the position goes on from it. */
    private long positionSetAt;
    /** Counts the loads, so a header read answers only the load that asked for it. */
    private int loads;

    public static VideoCastManager getInstance() {
        return INSTANCE;
    }

    public void addVideoCastConsumer(VideoCastConsumer consumer) {
        if (consumer != null && !consumers.contains(consumer)) consumers.add(consumer);
    }

    public void removeVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.remove(consumer);
    }

    /** The cast menu item: shown, as the device has been found. */
    public final MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) item.setVisible(true);
        return item;
    }

    public final boolean isConnected() {
        return deviceName != null;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** The user chose the device in the cast button's list: connect and launch its receiver. */
    public void connect() {
        main.post(() -> {
            if (isConnected()) return;
            deviceName = DEVICE;
            String sessionId = "session-" + (++sessions);
            ApplicationMetadata receiver = receiverMetadata();
            for (VideoCastConsumer consumer : consumers) consumer.onCastStateChanged();
            for (VideoCastConsumer consumer : consumers) consumer.onApplicationConnected(receiver, sessionId, true);
        });
    }

    /** The user left the device: its player is reset and the consumers hear of it. */
    public void disconnect() {
        main.post(() -> {
            if (!isConnected()) return;
            deviceName = null;
            main.removeCallbacks(finish);
            loads++;
            remoteMedia = null;
            remotePosition = 0;
            state = MediaStatus.PLAYER_STATE_IDLE;
            idleReason = MediaStatus.IDLE_REASON_NONE;
            for (VideoCastConsumer consumer : consumers) consumer.onDisconnected();
            for (VideoCastConsumer consumer : consumers) consumer.onCastStateChanged();
        });
    }

    /** The metadata of the receiver application the device runs: the default media receiver. */
    private static ApplicationMetadata receiverMetadata() {
        Parcel parcel = Parcel.obtain();
        try {
            int header = SafeParcelWriter.beginObjectHeader(parcel);
            SafeParcelWriter.writeString(parcel, 2, CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID, false);
            SafeParcelWriter.writeString(parcel, 3, "Default Media Receiver", false);
            SafeParcelWriter.finishObjectHeader(parcel, header);
            parcel.setDataPosition(0);
            return ApplicationMetadata.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private void checkConnectivity() throws NoConnectionException {
        if (!isConnected()) throw new NoConnectionException();
    }

    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return isRemoteMediaPaused() || isRemoteMediaPlaying();
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return state == MediaStatus.PLAYER_STATE_BUFFERING || state == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public boolean isRemoteMediaPaused() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return state == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public int getPlaybackStatus() {
        return state;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return remoteMedia;
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return remoteMedia == null ? 0 : remoteMedia.getStreamDuration();
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return position();
    }

    /** The position: while playing, the one last set plus the time since, up to the media's length. */
    private long position() {
        if (state != MediaStatus.PLAYER_STATE_PLAYING) return remotePosition;
        long position = remotePosition + SystemClock.elapsedRealtime() - positionSetAt;
        long length = remoteMedia == null ? MediaInfo.UNKNOWN_DURATION : remoteMedia.getStreamDuration();
        return length >= 0 ? Math.min(position, length) : position;
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        loadMedia(media, autoPlay, position, null);
    }

    /** The device loads the media at the position; it plays (or pauses) once it has read its header. */
    public void loadMedia(MediaInfo media, boolean autoPlay, int position, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        int load = ++loads;
        remoteMedia = media;
        setPlayer(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.IDLE_REASON_NONE, position);
        main.post(() -> {
            for (VideoCastConsumer consumer : consumers) consumer.onRemoteMediaPlayerMetadataUpdated();
        });
        String url = media.getContentId();
        new Thread(() -> {
            long length = streamLength(url);
            main.post(() -> {
                if (load != loads) return;
                if (length == -2) {
                    setPlayer(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_ERROR, remotePosition);
                    return;
                }
                remoteMedia.setStreamDuration(length);
                // A pause or seek asked meanwhile stands; otherwise the load ends as autoplay asked.
                int now = state == MediaStatus.PLAYER_STATE_BUFFERING && autoPlay ? MediaStatus.PLAYER_STATE_PLAYING
                        : state == MediaStatus.PLAYER_STATE_BUFFERING ? MediaStatus.PLAYER_STATE_PAUSED : state;
                setPlayer(now, MediaStatus.IDLE_REASON_NONE, remotePosition);
            });
        }, "cast device").start();
    }

    /**
     * The length in ms of the stream at the URL, read from its header as the device's player does:
     * a WAV's (its data size over its byte rate); UNKNOWN_DURATION for another stream; -2 when it
     * cannot be read.
     */
    private static long streamLength(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                byte[] head = new byte[64];
                int read = 0;
                for (int n; read < head.length && (n = in.read(head, read, head.length - read)) > 0; ) read += n;
                ByteBuffer wav = ByteBuffer.wrap(head, 0, read).order(ByteOrder.LITTLE_ENDIAN);
                if (read < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) return MediaInfo.UNKNOWN_DURATION;
                long byteRate = 0;
                for (int chunk = 12; chunk + 8 <= read; chunk += 8 + Math.max(0, wav.getInt(chunk + 4))) {
                    int id = wav.getInt(chunk);
                    if (id == 0x20746d66 && chunk + 16 <= read) byteRate = wav.getInt(chunk + 16) & 0xffffffffL;
                    if (id == 0x61746164) return byteRate > 0 ? (wav.getInt(chunk + 4) & 0xffffffffL) * 1000 / byteRate : MediaInfo.UNKNOWN_DURATION;
                }
                return MediaInfo.UNKNOWN_DURATION;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return -2;
        }
    }

    /** Sets the remote player's state and position, (re)arms its end, and tells the consumers. */
    private void setPlayer(int newState, int newIdleReason, long position) {
        state = newState;
        idleReason = newIdleReason;
        remotePosition = position;
        positionSetAt = SystemClock.elapsedRealtime();
        main.removeCallbacks(finish);
        long length = remoteMedia == null ? MediaInfo.UNKNOWN_DURATION : remoteMedia.getStreamDuration();
        if (state == MediaStatus.PLAYER_STATE_PLAYING && length >= 0) main.postDelayed(finish, Math.max(0, length - position));
        main.post(() -> {
            for (VideoCastConsumer consumer : consumers) consumer.onRemoteMediaPlayerStatusUpdated();
        });
    }

    private void onMediaFinished() {
        setPlayer(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED, remoteMedia.getStreamDuration());
    }

    public void play() throws TransientNetworkDisconnectionException, NoConnectionException {
        play(null);
    }

    /** Plays the loaded media on from its position; with none loaded, nothing changes. */
    public void play(JSONObject customData) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        if (remoteMedia != null && (state == MediaStatus.PLAYER_STATE_PAUSED || state == MediaStatus.PLAYER_STATE_IDLE)) {
            setPlayer(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE,
                    idleReason == MediaStatus.IDLE_REASON_FINISHED ? 0 : position());
        }
    }

    public void pause() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        if (isRemoteMediaPlaying()) setPlayer(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE, position());
    }

    /** The media is unloaded: the player is idle, canceled. */
    public void stop() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        loads++;
        remoteMedia = null;
        setPlayer(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED, 0);
    }

    public void seek(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        if (remoteMedia != null) setPlayer(state, idleReason, position);
    }
}
