/*
 * Progress record for one audio item: its id, an extra count, a time value and an UploadAudio
 * status. Gson maps idAudio to the JSON key "id".
 */
package com.galtetro.app.data;

import com.google.gson.annotations.SerializedName;

public class ProgressAudio {


    /**
     * Gson reads and writes this field under "id" instead of "idAudio".
     */
    @SerializedName("id")
    protected long idAudio;

    protected long extra;
    protected long time;
    protected UploadAudio.Status status;

    /**
     * All four values are set here, so a status read through getStatus is whatever the caller
     * passed, null included.
     */
    public ProgressAudio(long idAudio, long extra, long time, UploadAudio.Status status) {
        this.idAudio = idAudio;
        this.extra = extra;
        this.time = time;
        this.status = status;
    }

    public long getIdAudio() {
        return idAudio;
    }

    public void setIdAudio(long idAudio) {
        this.idAudio = idAudio;
    }

    public long getExtra() {
        return extra;
    }

    public void setExtra(long extra) {
        this.extra = extra;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public UploadAudio.Status getStatus() {
        return status;
    }

    public void setStatus(UploadAudio.Status status) {
        this.status = status;
    }
}
