/*
 * Maps one audio to a magazine issue as an ActiveAndroid row in table AudioMagazine, with start
 * and end values, an issue number and a section name. Instances are either built by hand through
 * the full constructor and setters or filled from the current row of a query Cursor.
 */
package com.galtetro.app.model.magazine;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.galtetro.app.model.Audio;

import app.listing.DatabaseChange;

@Table(id = "_id", name = "AudioMagazine")
public class AudioMagazine extends Model implements DatabaseChange {

    /**
     * These column-name constants let queries refer to the columns. They match the field names,
     * which ActiveAndroid uses as column names when a Column annotation gives no explicit name.
     */
    public static final String AUDIO = "audio";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String ISSUE = "issue";

    /**
     * The audio column is unique with REPLACE on conflict, so saving a second row for the same
     * audio replaces the earlier row instead of failing. Deleting the referenced audio sets this
     * column to null.
     */
    @Column(name = AUDIO, onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.SET_NULL, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true, index = true)
    private Audio audio;

    @Column
    private long startDate;

    @Column
    private long endDate;

    @Column
    private int issue;

    @Column
    private String sectionName;

    public AudioMagazine() {
    }

    public AudioMagazine(Audio audio, long startDate, long endDate, int issue, String sectionName) {
        this.audio = audio;
        this.startDate = startDate;
        this.endDate = endDate;
        this.issue = issue;
        this.sectionName = sectionName;
    }

    /**
     * Fields come from the cursor's current row via Model.loadFromCursor, so the caller must
     * position the cursor on a row before constructing.
     */
    public AudioMagazine(Cursor cursor) {
        this.loadFromCursor(cursor);
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getIssue() {
        return issue;
    }

    public void setIssue(int issue) {
        this.issue = issue;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

}
