/*
 * Keeps audios from a search as rows of the AudioSearch table, each pointing to one Audio through
 * an indexed, unique foreign key and carrying a category id. saveAll takes a list of audios and,
 * for each one, saves the audio through its own saveAudio before saving a search row that links to
 * it. All of this runs in one transaction, which is marked successful only after the loop
 * finishes.
 */
package com.galtetro.app.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.sqlbrite.BriteDatabase;

import java.util.ArrayList;

import app.listing.DatabaseChange;

@Table(name = "AudioSearch", id = BaseColumns._ID)
public class AudioSearch extends Model implements DatabaseChange, com.galtetro.app.interfaces.AudioItem {

    public static final String AUDIO = "audio";
    public static final String CATEGORY_ID = "categoryId";

    public AudioSearch() {
    }

    @Column
    private long categoryId;

    /**
     * Because the column is unique with REPLACE on conflict, saving a second search row for the
     * same audio replaces the earlier row instead of adding one. Deleting the audio sets this
     * column to null.
     */
    @Column(
            name = AUDIO,
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE,
            onUniqueConflict = Column.ConflictAction.REPLACE,
            index = true,
            unique = true)
    private Audio audio;

    public Audio getAudio() {
        return audio;
    }

    public long getCategoryId() {
        return categoryId;
    }

    /**
     * The linked audio goes through saveAudio before this row is saved. With a null audio only
     * this row is saved. Returns the value of save(), the row id.
     */
    public long saveSearch(Context ctx) {
        if (audio != null)
            audio.saveAudio(ctx);
        return save();
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    /**
     * A null list does nothing. An exception inside the loop skips setTransactionSuccessful, and
     * the finally block still ends the transaction.
     */
    public static void saveAll(Context context, ArrayList<Audio> list) {
        if (list != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                for (Audio audio : list) {
                    audio.saveAudio(context);
                    // Rows created here never set categoryId, so it stays 0.
                    new AudioSearch(audio).save();
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public AudioSearch(Audio audio) {
        this.audio = audio;
    }

    /**
     * loadFromCursor reads the cursor's current row, so the caller must position the cursor first.
     */
    public AudioSearch(Cursor cursor) {
        loadFromCursor(cursor);
    }

}
