/*
 * Records audios that have been listened to, one row per audio with an int position, and supports
 * clearing the whole table or removing one audio's record.
 */
package com.galtetro.app.model;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Update;

import app.listing.DatabaseChange;

@Table(id = "_id", name = "AudioListened")
public class AudioListened extends Model implements DatabaseChange, com.galtetro.app.interfaces.AudioItem {

    // TABLE FIELDS
    public static final String AUDIO = "audio";
    public static final String POSITION = "position";

    /**
     * The unique constraint with REPLACE means saving a second row for the same audio replaces the
     * first, so there is at most one row per audio.
     */
    @Column(name = AUDIO, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true, index = true)
    private Audio audio;

    @Column(name = POSITION)
    private int position;


    public static void clearTable() {
        new Delete().from(AudioListened.class).execute();
    }

    public static void delete(Audio audio) {
        new Delete().from(AudioListened.class)
                .where("audio =?", audio.getId())
                .execute();
        // Removing the record also resets the Audio row's lastListenDate to 0, so both tables drop
        // the listen together.
        new Update(Audio.class).set("lastListenDate=?", 0).where("_id=?", audio.getId()).execute();
    }

    public AudioListened() {
        super();
    }

    public AudioListened(Audio audio) {
        super();
        this.audio = audio;
    }

    public AudioListened(Cursor cursor) {
        super();
        loadFromCursor(cursor);
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // Gives the audio's title and the stored position joined by a dash, for example "Intro -
        // 30".
        return audio.title + " - " + position;
    }
}
