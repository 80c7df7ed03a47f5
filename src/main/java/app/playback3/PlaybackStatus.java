/*
 * Value object describing the player for one audio: its state, plus a progress, an error or a
 * speed depending on the constructor used.
 */
package app.playback3;

import com.galtetro.app.player.PlayerState;
import com.galtetro.app.player.model.ErrorType;

public class PlaybackStatus {
    private PlayerState state;
    private int progress;
    private long audioId;
    private ErrorType error;
    private float speed;

    /**
     * Progress defaults to 0.
     */
    public PlaybackStatus(long audioId, PlayerState state, ErrorType error) {
        this(audioId, state, 0, error);
    }

    public long getAudioId() {
        return audioId;
    }

    public ErrorType getError() {
        return error;
    }

    public PlayerState getState() {
        return state;
    }

    /** The buffered or played percentage the state carries (BUFFERING: buffered 0..100). */
    public int getProgress() {
        return progress;
    }

    /** The speed a SPEED_CHANGED state carries. */
    public float getSpeed() {
        return speed;
    }

    public boolean isLoadingOrRetry() {
        // Counts the three preparation states as loading, plus any state that carries the RETRY
        // error.
        return state == PlayerState.BUFFERING || state == PlayerState.PREPARED || state == PlayerState.INITIALIZED || (error != null && error == ErrorType.RETRY) ;
    }

    public PlaybackStatus(long audioId, PlayerState state) {
        this(audioId, state, null);
    }

    /**
     * For speed reports: the state is SPEED_CHANGED, progress stays 0 and error stays null.
     */
    public PlaybackStatus(long audioId, float speed) {
        this.audioId = audioId;
        this.speed = speed;
        this.state = PlayerState.SPEED_CHANGED;
    }

    /**
     * Full constructor that the progress and error overloads delegate to.
     */
    public PlaybackStatus(long audioId, PlayerState state, int progress, ErrorType error) {
        this.audioId = audioId;
        this.state = state;
        this.progress = progress;
        this.error = error;
    }

    public PlaybackStatus(long audioId, PlayerState state, int progress) {
        this(audioId, state, progress, null);
    }
}
