/*
 * Persists an event row in the ActiveAndroid table GaltetroPartialEvent with time, current, last
 * and continuous columns, and implements Serializable so an instance can be passed whole.
 */
package com.galtetro.app.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(id = "_id", name = "GaltetroPartialEvent")
public class GaltetroPartialEvent extends Model implements Serializable {

    @Column
    private int time;
    @Column
    private int current;
    @Column
    private int last;
    @Column
    private boolean continuous;

    private long audioId;

    /**
     * Needed by ActiveAndroid to create instances when it loads rows.
     */
    public GaltetroPartialEvent() {
    }

    public GaltetroPartialEvent(int time, int current, int last, boolean continuous) {
        this.time = time;
        this.current = current;
        this.last = last;
        this.continuous = continuous;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getLast() {
        return last;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }
}
