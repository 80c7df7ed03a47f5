/*
 * Keeps the audios queued as pending, one row per audio with a soft-delete flag. saveAll writes
 * each Audio and then its pending row inside a single transaction. deleteAudio removes the row,
 * while markDeleted only sets the flag and then notifies observers of the AudioPending content
 * URI.
 */
package com.galtetro.app.model;

import android.content.Context;
import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Update;
import com.activeandroid.sqlbrite.BriteDatabase;

import java.util.ArrayList;

import app.listing.DatabaseChange;

@Table(name = "AudioPending", id = "_id")
public class AudioPending extends Model implements DatabaseChange, com.galtetro.app.interfaces.AudioItem {


    // TABLE FIELDS
    public static final String AUDIO = "audio";
    public static final String DELETED = "deleted";

    /**
     * Unique with REPLACE: saving a pending row for an audio that already has one replaces it, so
     * saveAll can run over the same audios again without creating duplicates.
     */
    @Column(name = AUDIO, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true, index = true)
    private Audio audio;
    @Column
    private boolean deleted;


    public AudioPending() {
        super();
    }

    public AudioPending(Audio audio) {
        super();
        this.audio = audio;
    }

    public AudioPending(Cursor cursor) {
        super();
        loadFromCursor(cursor);
    }


    public static void clearTable() {
        new Delete().from(AudioPending.class).execute();
    }

    public static void deleteAudio(Long audioId) {
        new Delete().from(AudioPending.class)
                .where(AUDIO + " =? ", audioId)
                .execute();
    }

    public static void markDeleted(Long audioId) {
        // A bulk Update does not go through the model's own save, so the change notification below
        // is sent by hand to let content observers reload.
        new Update(AudioPending.class).set(DELETED + " =?", "1").where(AUDIO + " =?", audioId).execute();
        Cache.getContext().getContentResolver().
                notifyChange(ContentProvider.createUri(AudioPending.class, null), null);
    }

    public static void saveAll(Context context, ArrayList<Audio> audios) {
        if (audios != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                for (Audio audio : audios) {
                    audio.saveAudio(context);
                    AudioPending a = new AudioPending(audio);
                    a.save();
                }
                // Reached only when every save succeeded; otherwise endTransaction in the finally
                // block ends the transaction without marking it successful, so the batch is not
                // committed.
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    public Audio getAudio() {
        return audio;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
