/*
 * Requests and releases audio focus for music playback and turns system focus changes into calls
 * on an AudioFocusListener.
 */
package app.playback3;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

    AudioManager audioManager;
    AudioFocusListener listener;

    public AudioFocusHandler(Context context, AudioFocusListener listener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    public boolean abandonFocus() {
        int result = audioManager.abandonAudioFocus(this);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    public boolean requestFocus() {
        // Asks for lasting focus on the music stream; true only when the request is granted.
        int focusResult = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focusResult;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Without a listener every change is dropped.
        if (listener == null) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                listener.onFocusGained();
                break;

            // A loss that allows ducking passes true; a full or transient loss passes false, and
            // any unlisted change is ignored.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                listener.onFocusLost(true);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                listener.onFocusLost(false);
                break;
        }
    }
}
