/*
 * Keeps one row per subscribed podcast Audio in the PodcastSubscribed table through ActiveAndroid.
 * The audio column is unique with replace-on-conflict, so saving a second row for the same Audio
 * replaces the first instead of failing. clearTable empties the table.
 */
package com.galtetro.app.model;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

import app.listing.DatabaseChange;

@Table(name = "PodcastSubscribed", id = "_id")
public class PodcastSubscribed extends Model implements DatabaseChange {

    public static final String AUDIO = "audio";

    @Column(name = AUDIO, index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private Audio audio;

    public PodcastSubscribed() {
        // Used by ActiveAndroid
    }

    public PodcastSubscribed(Audio audio) {
        this.audio = audio;
    }

    /**
     * Fills the fields from the current row of a cursor that is already positioned.
     */
    public PodcastSubscribed(Cursor cursor) {
        loadFromCursor(cursor);
    }

    public static void clearTable() {
        new Delete().from(PodcastSubscribed.class).execute();
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }
}
