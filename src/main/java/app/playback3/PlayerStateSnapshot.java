/*
 * Immutable pair of audio id and player state; isLoading counts BUFFERING, PREPARED and
 * INITIALIZED, the same states PlaybackStatus.isLoadingOrRetry checks, but without its RETRY error
 * case.
 */
package app.playback3;

import com.galtetro.app.player.PlayerState;

public class PlayerStateSnapshot {
    private PlayerState state;
    private long audioId;

    public PlayerStateSnapshot(long audioId, PlayerState state) {
        this.audioId = audioId;
        this.state = state;
    }

    public long getAudioId() {
        return audioId;
    }

    public PlayerState getState() {
        return state;
    }

    public boolean isLoading() {
        return state == PlayerState.BUFFERING || state == PlayerState.PREPARED || state == PlayerState.INITIALIZED;
    }
}
