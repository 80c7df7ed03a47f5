/*
 * Stores, as a row of the AudioProgress table, the second of an audio at which the user stopped
 * listening, together with an updatedAt stamp. The same two fields map to JSON through Gson under
 * "second" and "updated_at".
 */
package com.galtetro.app.model;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.google.gson.annotations.SerializedName;

/**
 * Clase que modela el progreso de un audio, es decir el segundo donde se quedo el usuario
 * cuando escucho un audio.
 */
@Table(name = "AudioProgress", id = BaseColumns._ID)
public class AudioProgress extends Model {

    /**
     * ActiveAndroid and Gson both build instances through this no-argument constructor before
     * filling the fields.
     */
    public AudioProgress() {
    }

    @Column(name = "second")
    @SerializedName("second")
    private int second;

    @Column(name = "updatedAt")
    @SerializedName("updated_at")
    private long updatedAt;


    public int getSecond() {
        return second;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String toString() {
        return getId() + "- second:" + second + "- updated:" + updatedAt;
    }

    /**
     * Sets the row id directly instead of leaving it to be assigned on insert.
     */
    public AudioProgress(long id, int second, long updatedAt) {
        setId(id);
        this.second = second;
        this.updatedAt = updatedAt;
    }
}
