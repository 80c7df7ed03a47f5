/*
 * Callback for focus changes; AudioFocusHandler passes true only for a loss that allows ducking.
 */
package app.playback3;

public interface AudioFocusListener {
    void onFocusLost(boolean isTransientFocus);
    void onFocusGained();


}
