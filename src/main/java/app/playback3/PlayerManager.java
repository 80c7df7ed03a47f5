/*
 * Process-wide singleton that turns UI requests into playback commands. Transport and radio
 * commands go to PlayerService, queue edits go to PlayQueueManager, and the screen is updated
 * through a PlayerContainer, taken from MainActivity's current instance when none was set. Radio
 * choices are published on a BehaviorProcessor so new subscribers receive the latest one. Speed
 * and sleep timer live in AppPreferences, and state queries read straight from PlayerService. The
 * stored Context is the application context, so the singleton holds no activity.
 */
package app.playback3;

import android.content.Context;
import android.os.Build;

import kotlin.jvm.functions.Function1;

import com.google.gson.Gson;
import com.galtetro.app.amplitude.data.model.PlayAuthor;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.Track;
import com.galtetro.app.model.vast.VastBanner;
import com.galtetro.app.player.Action;
import com.galtetro.app.player.PlayerState;
import com.galtetro.app.service.PlayerService;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.util.AppLog;
import com.galtetro.app.util.UiExtensionsKt;
import com.galtetro.core.common.model.PlaybackEngine;
import com.galtetro.core.user.UserPreferences;

import androidx.core.util.Pair;

import app.download3.DownloadController;
import app.mediasession.MediaSessionQueueManager;
import app.playqueue.PlayQueueManager;
import player2.PlayerInformation;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class PlayerManager {
    /**
     * Null until setContainer runs or getContainer finds a MainActivity instance.
     */
    private PlayerContainer container;
    private static PlayerManager instance;
    private Context context;

    /**
     * Replays the last radio to each new subscriber.
     */
    private BehaviorProcessor<Radio> radioProcessor;

    private Radio currentRadio;
    private String sourceName;

    /**
     * Baselines for isDefaultState and isSleepTimerOff: speed 1 and a sleep time of 0, meaning
     * off.
     */
    private Float speed = 1f;
    private Integer sleepTime = 0;

    private PlayerManager(Context context) {
        this.context = context.getApplicationContext();
        radioProcessor = BehaviorProcessor.create();
    }

    /**
     * The unsynchronized null check is repeated inside the synchronized init, so concurrent first
     * calls still create one instance.
     */
    public static PlayerManager getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * May still return null when no activity instance exists. Callers check it.
     */
    private PlayerContainer getContainer() {
        if (container == null && MainActivity.getInstance() != null) {
            // Once found, the activity is cached in the field.
            container = MainActivity.getInstance();
        }
        return container;
    }

    public synchronized static void init(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context);
        }
    }

    /**
     * False only when the preferred engine is NATIVE and the device runs below API 23 (M).
     */
    public boolean canUseEngine(Context context){
        UserPreferences userPreferences = new UserPreferences(context, new Gson());
        return userPreferences.getCurrentEngine() != PlaybackEngine.NATIVE || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isServiceActive(boolean ignoreRadio) {
        // Passing true always yields false, whatever the service state.
        return PlayerService.Companion.isActive() && !ignoreRadio;
    }

    public void playNext() {
        PlayerService.Companion.sendAction(this.context, Action.NEXT);
    }

    public Flowable<Radio> getRadioFlowable() {
        // A slow consumer skips to the newest radio instead of buffering.
        return radioProcessor.onBackpressureLatest();
    }

    public Disposable subscribeRadio(Function1<Radio, Unit> function) {
        // Delivers on the main thread; the caller owns the returned Disposable.
        return radioProcessor.observeOn(AndroidSchedulers.mainThread()).subscribe(function::invoke);
    }

    public void pause() {
        PlayerService.Companion.dispatchAction(context, Action.PAUSE);
    }

    /**
     * Order: remember the source, publish the radio, store it as current, ask the service to play,
     * then update the UI if a container exists.
     */
    public void playRadio(Radio radio, String source_name) {
        sourceName = source_name;
        radioProcessor.onNext(radio);
        currentRadio = radio;
        PlayerService.Companion.sendRadioAction(context, Action.PLAY, radio);
        if (getContainer() != null) getContainer().setRadio(radio);
    }

    /**
     * Pauses first. If the same audio is already the current track, it is selected and replayed
     * through the queue only when not PLAYING; otherwise the queue plays it and the UI selects it.
     */
    public void playAudio(Context context, Audio audio) {
        pause();
        Track current = getCurrentTrack();
        // Only an Audio track counts as a match.
        if (current != null && current instanceof Audio && ((Audio) current).getId().equals(audio.getId())) {
            if (getContainer() != null) getContainer().selectAudio(audio.getId());
            if (getPlayerState() != PlayerState.PLAYING) {
                PlayQueueManager.getInstance(context).playAudio(audio);
            }

        } else {
            PlayQueueManager.getInstance(context).playAudio(audio);
            if (getContainer() != null) getContainer().selectAudio(audio.getId());
        }
    }

    public void playAudioNow(Context context, Audio audio, boolean reset, boolean head) {
        pause();
        Track current = getCurrentTrack();
        // Unlike playAudio, a match goes through playOrToggle without showing the player, and a
        // new audio is inserted as the next item rather than played by the queue directly.
        if (current != null && current instanceof Audio && current.getId().equals(audio.getId())) {
            if (getContainer() != null) getContainer().selectAudio(audio.getId());
            if (getPlayerState() != PlayerState.PLAYING)
                playOrToggle(audio, false);
        } else {
            PlayQueueManager.getInstance(context).addAudioAtNext(audio, false, reset, true);
            if (getContainer() != null) getContainer().selectAudio(audio.getId());
        }


    }

    public void playPrevious() {
        PlayerService.Companion.sendAction(context, Action.PREVIOUS);
    }

    public void playAudioInQueue(Context context, Audio audio, boolean playNext, Long playlistId, boolean isClearList) {
        // An empty queue plays the audio directly; otherwise it is added to the queue with the
        // given flags.
        if (PlayQueueManager.getInstance(context).queueSize() == 0) {
            playAudio(context, audio);
        } else {
            PlayQueueManager.getInstance(context).addAudioAndNotify(audio, playNext, playlistId, isClearList);
        }
        PlayerContainer container = getContainer();
        if (container != null) {
            // With the player hidden, the first audio in the queue is started.
            if (!container.isPlayerVisible()) {
                Audio current = PlayQueueManager.getInstance(context).getAudioAt(0);
                if (current != null) playAudio(context, current);
            }
        }
        List<Audio> audios = new ArrayList<>();
        audios.add(audio);

        // Auto downloads are checked from the queue's current index after the change.
        DownloadController.INSTANCE.checkAutoDownloads(this.context, PlayQueueManager.getInstance(context).currentIndexValue());


    }

    public void enqueueAndPlay(Context context, Audio audio, Long playlistId, boolean isClearList) {

        List<Audio> audios = new ArrayList<>();
        audios.add(audio);

        // The single audio goes through playAudiosWithQueue, with isClearList passed as reset and
        // no play author.
        playAudiosWithQueue(context, audios, playlistId, isClearList, null);
    }

    public void playList(Context context, List<Audio> list, boolean force, boolean reset, boolean fromPodcast, PlayAuthor author) {
        // Sets the play author on every audio before queuing them with no playlist id.
        UiExtensionsKt.setPlayAuthorForAudios(list, author, true);
        playAudios(context, list, force, reset, fromPodcast, null);
    }

    public void playAudios(Context context, List<Audio> audios, boolean force, boolean reset, boolean fromPodcast, Long pid) {
        if(audios!=null&&audios.size()>0) {
            // The automatic queue is reset unless the first audio has the isFromIxriDor flag; an
            // empty or null list leaves it alone.
            if (!audios.get(0).isFromIxriDor()) {
                PlayQueueManager.getInstance(context).resetAutomaticQueue();
            }
        }
        PlayerContainer container = getContainer();
        // Forced when the caller asks, when the queue is empty, or when a container exists and the
        // player is hidden; for example force false with an empty queue becomes true.
        force = force || PlayQueueManager.getInstance(context).queueSize() == 0 || (container != null && !container.isPlayerVisible());
        PlayQueueManager.getInstance(context).addAudios(audios, force, reset, fromPodcast, pid, false);

        if (force && container != null) {
            // After a forced add, the UI selects whatever audio the queue now has as current.
            Audio current = PlayQueueManager.getInstance(context).currentAudio();
            if (current != null) getContainer().selectAudio(current.getId());
        }
    }

    public void playAudiosWithQueue(Context context, List<Audio> list, Long playlistId, boolean reset, PlayAuthor author) {
        List<Audio> queue = PlayQueueManager.getInstance(context).copyQueue();
        // The pair holds whether to keep the old queue and whether the audios come from a podcast.
        Pair pair = PlayQueueManager.getInstance(context).checkPlaylistChange(list);
        boolean addQueue = (Boolean) pair.first;
        boolean fromPodcast = (Boolean) pair.second;
        if (author != null) {
            UiExtensionsKt.setPlayAuthorForAudios(list, author, true);
        }
        List<Audio> enqueuedAudios = new ArrayList<>(list);
        // The old queue minus its first item is appended: new [A, B] with old [X, Y, Z] becomes
        // [A, B, Y, Z].
        if (addQueue && queue != null && queue.size() > 1) {
            enqueuedAudios.addAll(queue.subList(1, queue.size()));
        }
        // The playlist is cleared before the combined list is played, which is always forced.
        PlayQueueManager.getInstance(context).clearPlaylist();
        playAudios(context, enqueuedAudios, true, reset, fromPodcast, playlistId);
    }

    public void playFromAudioId(long id, List<Audio> list, Long playlistId) {
        // Stays 0 when the id is absent or belongs to the first audio.
        int position = 0;
        for (Audio a : list) {
            if (a.getId().equals(id)) {
                position = list.indexOf(a);
                break;
            }
        }
        UiExtensionsKt.applyPlayAuthor(list, PlayAuthor.AUTO_FROM_LIST, true, true);
        // The tail is added before the head, so for [A, B, C, D] and the id of C the queue
        // receives [C, D] and then [A, B].
        if (position != 0 && position < list.size()) {
            playAudios(context, list.subList(position, list.size()), false, false, false, playlistId);
            playAudios(context, list.subList(0, position), false, false, false, playlistId);
        } else {
            playAudios(context, list, false, false, false, playlistId);
        }
    }

    public void stop() {
        PlayerService.Companion.stop();
    }

    public void seekTo(int progress) {
        PlayerService.Companion.sendActionWithValue(context, Action.SEEKTO, progress);
    }

    public void seekNext() {
        PlayerService.Companion.sendAction(context, Action.SEEK_NEXT);
    }

    public void seekPrevious() {
        PlayerService.Companion.sendAction(context, Action.SEEK_PREV);
    }


    public void setContainer(PlayerContainer container) {
        AppLog.debug("SET PLAYER CONTAINER: " + (container!=null));
        this.container = container;
    }

    /**
     * Writes the state on the service directly; no action is sent.
     */
    public void updateState(PlayerState state) {
        PlayerService.Companion.setState(state);
    }

    /**
     * Order: the service prepares for a new audio, the UI marks it as not retrying, then the queue
     * adds it.
     */
    public void prepareAudio(Audio audio) {
        PlayerService.Companion.prepareNewAudio();
        if (getContainer() != null) getContainer().setAudioState(audio.getId(), false);
        PlayQueueManager.getInstance(context).addAudioWithFlag(audio, false, false, null, false, true);
    }

    public void playPause() {
        PlayerService.Companion.sendAction(context, Action.PLAY_PAUSE);
    }

    public void playAudioAndShow(Audio audio) {
        playOrToggle(audio, true);
    }

    public void playOrToggle(Audio audio, boolean showPlayer) {
        Audio current = PlayQueueManager.getInstance(context).currentAudio();
        // Toggles only when this audio is current and the service is not preparing; otherwise it
        // goes through playAudio.
        if (current != null && current.getId().equals(audio.getId()) && !isPreparing()) {
            PlayerService.Companion.sendAction(context, Action.PLAY_PAUSE);
            // Reads the field, not getContainer, so the player is shown only if a container was
            // already set or fetched.
            if (showPlayer && container!=null && getPlayerState() != PlayerState.PLAYING) {
                container.showPlayer();
            }
        } else {
            playAudio(context, audio);
        }

    }

    public void cancelRadioLoading(Radio radio) {
        PlayerService.Companion.sendRadioAction(context, Action.CANCEL_RADIO_LOADING, radio);
    }

    /**
     * Unlike playRadio, this neither publishes the radio nor changes currentRadio.
     */
    public void togglePlayRadio(Radio radio, String source_name) {
        sourceName = source_name;
        PlayerService.Companion.sendRadioAction(context, Action.PLAY_PAUSE, radio);
    }

    public boolean enqueueAudio(Audio audio) {

        PlayQueueManager playQueueManager = PlayQueueManager.getInstance(context);

        // With no next audio, either more audios are loaded after this one (returns true) when the
        // preference is on, or the service is told to stop at the queue end (returns false).
        if (!playQueueManager.hasNextAudio()) {
            UserPreferences userPreferences = new UserPreferences(context, new Gson());
            if (userPreferences.isIxriDorEnabled(context)) {
                playQueueManager.loadNextAudios(audio);
                return true;
            } else {
                PlayerService.Companion.stopAtQueueEnd(context);
            }
        } else {
            // With a next audio and more than one item, the audio is removed and true is returned;
            // a queue of one item returns false.
            if (playQueueManager.queueSize() > 1 && playQueueManager.hasNextAudio()) {
                playQueueManager.removeAudio(audio);
                return true;
            }
        }
        return false;
    }

    public void setAutoPlayEnabled(Context context, Boolean autoPlayEnabled) {
        MediaSessionQueueManager.INSTANCE.updateMediaSessionQueue(context, autoPlayEnabled);
    }

    public void clearAudio(Context context, Audio audio) {
        PlayQueueManager.getInstance(context).replaceAudio(audio, true, true);
        PlayQueueManager.getInstance(context).replaceAudio(audio, true, false);
        if (getContainer() != null) getContainer().selectAudio(audio.getId());
    }

    public void refreshCurrentAudio(Context context) {
        Audio current = PlayQueueManager.getInstance(context).currentAudio();
        // Does nothing when there is no current audio.
        if (current != null) {
            clearAudio(context, current);
        }
    }

    /**
     * Same sequence as playRadio with FORCE_PLAY, keeping the previous source name.
     */
    public void forcePlayRadio(Radio radio) {
        radioProcessor.onNext(radio);
        currentRadio = radio;
        PlayerService.Companion.sendRadioAction(context, Action.FORCE_PLAY, radio);
        if (getContainer() != null) getContainer().setRadio(radio);
    }

    public void forceStop() {
        PlayerService.Companion.sendAction(context, Action.FORCE_STOP);
    }

    public int getAudioProgress(long audioId) {
        return PlayerService.Companion.getProgress(audioId);
    }

    public int getCurrentPosition() {
        Audio audio = PlayQueueManager.getInstance(context).currentAudio();
        if (audio != null) {
            return PlayerService.Companion.getPosition(audio.getId());
        }
        // 0 when the queue has no current audio.
        return 0;
    }

    /** Playback position in ms of that audio, 0 when it is not the one loaded. */
    public int getPosition(long audioId) {
        return PlayerService.Companion.getPosition(audioId);
    }

    /** Stores the playback speed, which the players read from the preferences. */
    public void setSpeed(float speed) {
        new AppPreferences(context).setPlayerSpeed(speed);
    }

    /** Stores the sleep time in ms (0 = off); the service arms it when playback runs. */
    public void setSleepTimer(int milliSeconds) {
        new AppPreferences(context).setPlayerSleep(milliSeconds);
    }

    /** Both current engines change the playback speed. */
    public boolean isSpeedSupported() {
        return true;
    }

    public long getSleepTimer() {
        AppPreferences preferences = new AppPreferences(context);
        return preferences.getPlayerSleep();
    }

    public float getSpeed() {
        AppPreferences preferences = new AppPreferences(context);
        return preferences.getPlayerSpeed();
    }

    /** The id of the track the player is on, as text; empty when there is none. */
    public String getCurrentId() {
        Track current = getCurrentTrack();
        return current != null && current.getId() != null ? String.valueOf(current.getId()) : "";
    }

    public Track getCurrentTrack() {
        return PlayerService.Companion.getCurrentTrack();
    }

    public VastBanner getBanner() {
        return PlayerService.Companion.getCurrentBanner();
    }

    public Radio getCurrentRadio() {
        return currentRadio;
    }

    public int getAudioDuration(long audioId) {
        return PlayerService.Companion.getDuration(audioId);
    }

    public PlayerInformation getPlaybackInfo(long audioId) {
        // Combines position, progress, retry flag and state for one audio into one snapshot.
        return new PlayerInformation(getPosition(audioId), getAudioProgress(audioId), isRetrying(), getPlayerState());
    }

    public PlayerState getPlayerState() {
        return PlayerService.Companion.getState();
    }

    public PlaybackStatus getPlaybackStatus() {
        Audio audio = PlayQueueManager.getInstance(context).currentAudioOrNull();
        // An id of 0 stands for no current audio.
        return new PlaybackStatus(audio != null ? audio.getId() : 0, getPlayerState());
    }

    public Boolean isDefaultState() {
        // True only with speed 1, sleep time 0 and no active service; for example a stored speed
        // of 1.5 gives false.
        return getSpeed() == speed && getSleepTimer() == sleepTime && !isServiceActive(false);
    }

    public Boolean isSleepTimerOff() {
        return getSleepTimer() == sleepTime;
    }

    public boolean isBusy() {
        // Any of playing, preparing or retrying counts as busy.
        return isPlaying() || isPreparing() || isRetrying();
    }

    /** Nothing is loaded in the player (never started, stopped or failed). */
    public boolean isStopped() {
        return !getPlayerState().isPlayerLoaded();
    }

    public boolean isPlaying() {
        return PlayerService.Companion.isPlaying();
    }

    public boolean isPreparing() {
        return PlayerService.Companion.isPreparing();
    }

    public boolean isRetrying() {
        return PlayerService.Companion.isRetrying();
    }

}
