/*
 * Stores which audios are liked, as AudioLike rows that point to a saved Audio, may carry a user
 * id, and have a soft-delete flag. Static helpers clear the table for everyone or for one user,
 * test for and remove likes by audio id, and bulk-insert a list of audios in one transaction,
 * saving each Audio before the like that references it.
 */
package com.galtetro.app.model;

import android.content.Context;
import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.galtetro.app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.listing.DatabaseChange;

@Table(id = "_id", name = "AudioLike")
public class AudioLike extends Model implements DatabaseChange, com.galtetro.app.interfaces.AudioItem {

    // TABLE FIELDS
    public static final String AUDIO = "audio";
    public static final String USER_ID = "userId";
    public static final String DELETED = "deleted";

    /**
     * Deleting the referenced Audio sets this column to null instead of removing the like row, and
     * a change to the Audio id cascades here.
     */
    @Column(onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE, index = true)
    private Audio audio;

    /**
     * Null marks a like not tied to a user; clearTableForUser and delete(long) select these rows
     * with IS NULL.
     */
    @Column
    private Long userId;

    @Column
    private boolean deleted;


    public static void clearTable() {
        new Delete().from(AudioLike.class).execute();
    }

    public static void clearTableForUser(Long userId) {
        // A null, zero or negative id all take the else branch, so clearTableForUser(0L) removes
        // the userless likes, not rows with userId 0.
        if (userId!= null&&userId > 0) {
            new Delete().from(AudioLike.class).where("userId =?", userId).execute();
        }else{
            new Delete().from(AudioLike.class).where("userId is NULL").execute();
        }

    }

    /**
     * Only userless likes for this audio are removed; a like saved with a userId for the same
     * audio stays.
     */
    public static void delete(long audioId) {
        new Delete().from(AudioLike.class)
                .where("audio =? AND userId IS NULL", audioId)
                .execute();
    }

    public static boolean exists(Long audioId) {
        // Matches on audio alone, ignoring userId and the deleted flag, so a row for any user
        // counts.
        AudioLike aLike = new Select().from(AudioLike.class).where(AUDIO + "=?",
                audioId).executeSingle();
        return aLike != null;
    }

    public static void markDeleted(Long audioId) {
        List<AudioLike> l = new Select().from(AudioLike.class).where(AUDIO + "=?", audioId).execute();
        if(l!=null&&!l.isEmpty()){
            for(AudioLike a : l){
                a.delete();
            }
            l.get(0).setDeleted(true);
            l.get(0).save();
            AppUtils.notifyContentProviders(Cache.getContext());
        }
    }

    public static void saveAll(Context context, ArrayList<Audio> audios, Long userId) {
        if (audios != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                for (Audio audio : audios) {
                    // An audio already liked by any user is skipped, so it is neither re-saved nor
                    // given a second like row.
                    if (!exists(audio.getId())) {
                        audio.saveAudio(context);
                        AudioLike a = new AudioLike(audio);
                        if(userId!=null){
                            a.setUserId(userId);
                        }
                        a.save();
                    }
                }

                // If any save throws, this is skipped and endTransaction in the finally block ends
                // the transaction unmarked, so none of the batch is committed.
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    public AudioLike(){ super(); }

    public AudioLike(Audio audio){
        super();
        this.audio = audio;

    }

    public AudioLike(Cursor cursor) {
        super();
        loadFromCursor(cursor);
    }

    public Audio getAudio() {
        return audio;
    }

    public Long getUserId() {
        return userId;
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

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
