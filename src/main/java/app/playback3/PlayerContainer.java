/*
 * UI surface the player manager drives; MainActivity's instance is used as one when none has been
 * set.
 */
package app.playback3;

import com.galtetro.app.model.Radio;

public interface PlayerContainer {
    void selectAudio(long audioId);
    boolean isPlayerVisible();
    void setAudioState(long audioId, boolean retrying);
    void showPlayer();
    void setRadio(Radio playingRadio);
    boolean hasContent();
}
