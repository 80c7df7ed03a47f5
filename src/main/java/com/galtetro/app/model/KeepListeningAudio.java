/*
 * Holds an Audio and an int second that Gson reads from and writes to JSON under the keys audio
 * and second; it is not a database model.
 */
package com.galtetro.app.model;

import com.google.gson.annotations.SerializedName;

public class KeepListeningAudio {
    @SerializedName("audio")
    private Audio audio;

    @SerializedName("second")
    private int second;

    public KeepListeningAudio(Audio audio, int second) {
        this.audio = audio;
        this.second = second;
    }

    public Audio getAudio() {
        return audio;
    }

    public int getSecond() {
        return second;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
