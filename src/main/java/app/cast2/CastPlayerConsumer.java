/*
 * Links the local IPlayer to a Cast receiver. loadAudio and loadRadio turn a model into a
 * MediaInfo carrying metadata, artwork and the model as JSON custom data, and loadMedia sends it
 * through CastManager. Session callbacks carry information back the other way: they map the remote
 * player state onto the local player, rebuild the current track from the device's custom data, and
 * stop or replay locally on connect, disconnect and suspend. A delayed stopRunnable is armed by
 * loadRadio and cancelled when the device reports buffering or playing. It stops the local player
 * if a radio load gets no answer.
 */
package app.cast2;

import app.playqueue.PlayQueueManager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cast.CastManager;
import castconsumer.CastConsumerAdapter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.Radio;
import com.galtetro.app.player.IPlayer;
import com.galtetro.app.player.PlayerState;
import com.galtetro.app.player.RadioPlayer;
import com.galtetro.core.user.UserPreferences;

import app.download3.DownloadController;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CastPlayerConsumer extends CastConsumerAdapter implements CastManager.RemotePlayback {

    private CastManager castManager;

    private Context context;

    private IPlayer player;
    /**
     * Holds the last audio passed to loadAudio. loadRadio never changes it, so after a radio load
     * getCurrentAudioId still reports the earlier audio.
     */
    private Audio currentAudio;

    private Handler handler = new Handler();
    private Runnable stopRunnable;

    /**
     * Whether a stop is pending.
     */
    private boolean pendingStop;

    public CastPlayerConsumer(Context context, IPlayer player) {
        this.context = context;
        this.player = player;
        this.castManager = GaltetroApplication.Companion.getCastManager(context);
        // The runnable is created once because Handler.removeCallbacks matches by identity. The
        // cancellations in onRemoteMediaPlayerStatusUpdated must reach the same instance that
        // loadRadio posted.
        stopRunnable = () -> stopPlayback();
    }

    private void stopPlayback() {
        if (player != null) {
            player.setState(PlayerState.STOP);
        }
    }

    public Long getCurrentAudioId() {
        // Returns 0 rather than null when loadAudio has never been called.
        if (currentAudio == null) {
            return 0L;
        }
        return currentAudio.getId();
    }

    /** A load sent to the device is loading until the device plays or pauses it. */
    public boolean isLoading() {
        return castManager.getRemotePlayerState() == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    public boolean isPlayingRadio() {
        return player != null && player instanceof RadioPlayer;
    }

    /**
     * Publish an audio in a chromecast.
     *
     * @param audio Model object
     * @return true if there isn't any exception.
     */
    public boolean loadAudio(Audio audio) {
        // A value of 0 makes loadMedia use the startPlayback path, which starts from the
        // beginning.
        int startPosition = 0;

        currentAudio = audio;

        String extension = MimeTypeMap.getFileExtensionFromUrl(audio.getLink(context));

        // The content type comes from the URL extension: "x.m4a" gives "audio/mp4", "x.ogg" gives
        // "audio/ogg", and a URL with no extension falls back to "audio/mp3".
        String contentType = "audio/" + "mp3";
        if (!TextUtils.isEmpty(extension)) {
            contentType = "audio/" + (extension.equals("m4a") ? "mp4" : extension);
        }

        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, audio.getTitle());
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, audio.getChanneltitle());
        mediaMetadata.putString(MediaMetadata.KEY_ARTIST, audio.getPodcasttitle());
        mediaMetadata.putString(MediaMetadata.KEY_ALBUM_TITLE, audio.getChanneltitle());

        // Uses the large image when it is non-empty and the regular image otherwise.
        String image = !TextUtils.isEmpty(audio.getImagexl()) ? audio.getImagexl() : audio.getImage();
        mediaMetadata.addImage(new WebImage(Uri.parse(image)));

        Gson gson = new GsonBuilder().registerTypeAdapter(Audio.class, new Audio()).create();
        // The description is blanked only while the audio is serialized, so the custom data
        // carries an empty description. It is restored afterwards so the caller's object is
        // unchanged.
        String description = audio.getDescription();
        audio.setDescription("");
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(gson.toJson(audio));
        } catch (JSONException e) {
            // If parsing fails, jsonObj stays null and the media is sent without custom data.
            // onRemoteMediaPlayerMetadataUpdated then skips it, because that method needs custom
            // data to rebuild the track.
            e.printStackTrace();
        }
        audio.setDescription(description);

        MediaInfo.Builder builder = new MediaInfo.Builder(audio.getLink(context))
                .setContentType(contentType)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(mediaMetadata);

        if (jsonObj != null) builder.setCustomData(jsonObj);

        // Resumes only when a saved position exists and lies more than 10 short of the duration
        // value times 1000. For example, with a duration of 300 and a position of 120000, playback
        // starts at 120000. A position of 299995 starts from 0, because 299995 + 10 is not below
        // 300000.
        if (audio.getPlayPosition() > 0 && audio.getPlayPosition() + 10 < audio.getDurationvalue() * 1000L) {
            startPosition = audio.getPlayPosition();
        }

        MediaInfo mediaInfo = builder.build();

        return loadMedia(mediaInfo, startPosition, jsonObj);
    }

    /**
     * Publish a radio in a chromecast.
     *
     * @param radio Model object
     * @return true if there isn't any exception.
     */
    public boolean loadRadio(Radio radio) {
        // Unlike loadAudio, no m4a remapping happens here: "x.aac" gives "audio/aac", and no
        // extension gives "audio/mp3".
        String extension = MimeTypeMap.getFileExtensionFromUrl(radio.getFile(context));
        String contentType = "audio/" + "mp3";
        if (!TextUtils.isEmpty(extension)) {
            contentType = "audio/" + extension;
        }

        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, radio.getName());
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, radio.getSubcategory());
        mediaMetadata.putString(MediaMetadata.KEY_ARTIST, radio.getSubcategory());
        mediaMetadata.putString(MediaMetadata.KEY_ALBUM_TITLE, context.getString(R.string.radio_radio_online));

        mediaMetadata.addImage(new WebImage(Uri.parse(radio.getImage())));

        JSONObject jsonObj = null;
        try {
            Gson gson = new GsonBuilder().registerTypeAdapter(Radio.class, new Radio()).create();
            jsonObj = new JSONObject(gson.toJson(radio));
            // This flag is read back by onRemoteMediaPlayerMetadataUpdated to decide whether the
            // custom data is deserialized as a Radio or as an Audio.
            jsonObj.put("radio", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Arms a 10-second timeout. Unless the device reports buffering or playing first,
        // stopRunnable sets the local player to STOP. The timer is posted before the load is sent,
        // so a failed load still ends in a stop.
        handler.postDelayed(stopRunnable, 10000);

        MediaInfo.Builder builder = new MediaInfo.Builder(radio.getFile(context))
                .setContentType(contentType)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(mediaMetadata);

        if (jsonObj != null)
            builder.setCustomData(jsonObj);

        MediaInfo mediaInfo = builder.build();

        return loadMedia(mediaInfo, 0, jsonObj);
    }

    /**
     * Send a MediaInfo to Chromecast client.
     *
     * @param mediaInfo  It is a Model object that contain information about the media.
     * @param customData A json object that contain custom information.
     * @return true if there isn't any exception.
     */
    private boolean loadMedia(MediaInfo mediaInfo,
                              int startPosition,
                              JSONObject customData) {
        // A zero position uses startPlayback, which relies on the custom data already stored in
        // the MediaInfo. Any other position passes the custom data again to startPlaybackAt.
        try {
            if (startPosition == 0)
                castManager.startPlayback(mediaInfo, true);
            else
                castManager.startPlaybackAt(mediaInfo, true, startPosition, customData);
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
            return false;
        } catch (NoConnectionException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        // The local state is set to PLAYING as soon as the load is sent. Later status callbacks
        // from the device correct it.
        if (player != null) {
            player.setState(PlayerState.PLAYING);
        }

        return true;
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        // Maps the device's player state onto the local player. Only playing, paused, idle and
        // buffering are handled; any other state changes nothing.
        int playerState = castManager.getRemotePlayerState();

        Logger.log("onRemoteMediaPlayerStatusUpdated " + playerState);

        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            this.player.setState(PlayerState.PLAYING);
            // Playback has started, so any pending stop is dropped and the radio timeout
            // cancelled.
            pendingStop = false;
            handler.removeCallbacks(stopRunnable);
        } else if (playerState == MediaStatus.PLAYER_STATE_PAUSED) {
            this.player.setState(PlayerState.PAUSE);
            this.player.onPause();
        } else if (playerState == MediaStatus.PLAYER_STATE_IDLE) {
            int remoteIdleReason = castManager.getRemoteIdleReason();

            if (remoteIdleReason == MediaStatus.IDLE_REASON_FINISHED) {

                /*
                * The current audio is finished, move on to the next one
                */
                player.setState(PlayerState.PAUSE);

                // Read before player.next() so that the download job below receives the audio that
                // was current when the remote track finished.
                Audio currentAudio = PlayQueueManager.getInstance(context).currentAudio();
                if (currentAudio != null) {
                    player.onPause();
                }

                player.next();

                UserPreferences userPreferences = new UserPreferences(context, new Gson());

                // A fresh UserPreferences is built on each finish event. The cached-download job
                // is enqueued only when audio deletion is enabled.
                if (userPreferences.isDeleteAudioEnabled(context)) {
                    DownloadController.INSTANCE.enqueueCachedDownloadJob(context, currentAudio);
                }
            } else if (remoteIdleReason == MediaStatus.IDLE_REASON_ERROR) {
                // Remote playback failed
                player.updateNotification();
                player.releaseResources();
                player.setState(PlayerState.PAUSE);
            } else if (remoteIdleReason == MediaStatus.IDLE_REASON_CANCELED) {
                // Only stop when a stop is pending
                if (pendingStop) {
                    // pendingStop is cleared so that a later cancel without a new pending stop is
                    // ignored.
                    player.setState(PlayerState.STOP);
                    pendingStop = false;
                }
            }

        } else if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
            // Buffering counts as a response from the device, so the radio timeout is cancelled
            // here as well as on playing.
            this.player.setState(PlayerState.PREPARED);
            handler.removeCallbacks(stopRunnable);
        }
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
        try {
            // Syncs the local track with what the device reports. Custom data tagged "radio" is
            // compared by stream file, and other data is compared by audio id.
            MediaInfo mediaInfo = castManager.getRemoteMediaInfo();

            boolean playerSame = false;

            if (mediaInfo != null) {
                JSONObject jsonObject = mediaInfo.getCustomData();

                if (jsonObject != null) {
                    Audio audioCasting = null;
                    Radio radioCasting = null;
                    Audio currentAudio = null;
                    Radio currentRadio = null;
                    boolean isRadio = false;

                    Gson gson = new GsonBuilder().excludeFieldsWithModifiers(16, 128, 8).serializeNulls().create();

                    try {
                        // A missing flag, or one that getBoolean rejects, leaves isRadio false, so
                        // the data is read as an Audio.
                        isRadio = jsonObject.has("radio") && jsonObject.getBoolean("radio");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (isRadio) {
                        radioCasting = gson.fromJson(jsonObject.toString(), Radio.class);
                        currentRadio = player.getTrack() instanceof Radio ? (Radio) player.getTrack() : null;

                        // Two radios are treated as the same when their stream file URLs are
                        // equal, so differences in name or image do not count.
                        playerSame = currentRadio != null && radioCasting != null && TextUtils.equals(currentRadio.getFile(context), radioCasting.getFile(context));

                        if (currentRadio != null) {
                            // Copies the local radio into an Audio so that the matching branch
                            // below can hand a single type to setTrack.
                            currentAudio = new Audio();

                            currentAudio.setFile(currentRadio.getFile(context));
                            currentAudio.setTitle(currentRadio.getName());
                            currentAudio.setThumbnail(currentRadio.getImage());
                            currentAudio.setImage(currentRadio.getImage());
                            currentAudio.setChanneltitle(currentRadio.getSubcategory());
                            currentAudio.setDescription("");
                        }

                    } else {
                        audioCasting = gson.fromJson(jsonObject.toString(), Audio.class);
                        currentAudio = PlayQueueManager.getInstance(context).currentAudio();

                        // Validate only by id
                        playerSame = currentAudio != null && audioCasting != null && currentAudio.getId().equals(audioCasting.getId());
                    }

                    // When the tracks differ, an audio already in the queue becomes the track
                    // directly. An audio not in the queue is first added to it. For a radio, the
                    // local engine is only stopped.
                    if (!playerSame) {
                        int index = -1;
                        if (!isRadio) {
                            // CHECK IF AUDIO IS IN QUEUE AND PLAY IT,
                            // otherwise set this audio as active track in player
                            index = PlayQueueManager.getInstance(context).indexOfId(audioCasting.getId());

                            if (index > -1) {
                                player.stopEngine();

                                player.setTrack(audioCasting);
                            }
                        }
                        if (index == -1) {
                            player.stopEngine();
                            if (!isRadio) {
                                PlayQueueManager.getInstance(context).addAudioAndNotify(audioCasting, false, null, false);
                                player.setTrack(audioCasting);
                            }
                        }
                    } else {
                        // Same track on both sides: the track is reasserted, and the current
                        // remote state is applied at once instead of waiting for the next status
                        // callback.
                        player.setTrack(currentAudio);

                        onRemoteMediaPlayerStatusUpdated();
                    }
                }
            }

            // Nothing is loaded on the cast device, stop the local player
            if (mediaInfo == null) {
                if (player != null) {
                    player.stopEngine();
                    onRemoteMediaPlayerStatusUpdated();
                }
            }
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected() {
        // A full disconnect stops and releases the local player. A suspended connection or an
        // application disconnect only stops it.
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched) {
        // The local engine is stopped on every connect so that audio does not play in two places
        // at once.
        if (player != null) {
            player.onStopped();
            player.stopEngine();
            // Only a newly launched receiver triggers a replay. A radio always replays, while
            // other players replay only if the queue has a current audio.
            if (wasLaunched) {
                if (player.getType() == IPlayer.Type.RADIO) {
                    player.replay(true);
                } else {
                    // Resume only if there is a current audio
                    if (PlayQueueManager.getInstance(context).currentAudio() != null)
                        player.replay(true);
                }
            }
        }
    }

    @Override
    public void onApplicationDisconnected(int statusCode) {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onCastStateChanged() {

    }

    @Override
    public void onReconnected() {
        // After a reconnect, the track and state are rebuilt from whatever the device reports as
        // loaded.
        onRemoteMediaPlayerMetadataUpdated();
    }

    @Override
    public void onOperationResult(int operation, int statusCode) {

    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Later callbacks use the new player. Callbacks that are already queued keep the same
     * stopRunnable, which reads the field when it runs.
     */
    public void setPlayer(IPlayer player) {
        this.player = player;
    }


}
