/*
 * Links audios to the subscription they were listed under, with an unread count, in the
 * AudioSubscription table. saveAll stores one batch for a single subscription inside one
 * transaction. clearTable deletes either that subscription's rows or, given null, the whole table.
 * The unique audio column keeps at most one row per audio, so an audio listed under a second
 * subscription has its row replaced rather than duplicated.
 */
package com.galtetro.app.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.sqlbrite.BriteDatabase;

import java.util.List;

import app.listing.DatabaseChange;

@Table(name = "AudioSubscription", id = BaseColumns._ID)
public class AudioSubscription extends Model implements DatabaseChange, com.galtetro.app.interfaces.AudioItem {

    public static final String UNREAD = "unread";
    public static final String SUBSCRIPTION = "subscription";

    public AudioSubscription() {
    }

    /**
     * REPLACE on a unique conflict means saving a row for an audio that is already linked removes
     * the old row, including its subscription and unread values.
     */
    @Column(
            name = "audio",
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE,
            onUniqueConflict = Column.ConflictAction.REPLACE,
            index = true,
            unique = true)
    private Audio audio;

    @Column
    private Subscription subscription;

    /**
     * Copied from the audio's own unread value in saveAll.
     */
    @Column
    private int unread;


    public Audio getAudio() {
        return audio;
    }

    public Subscription getSubscription() { return subscription; }

    public int getUnread() {
        return unread;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public AudioSubscription(Audio audio) {
        this.audio = audio;
    }

    public AudioSubscription(Cursor cursor) {
        loadFromCursor(cursor);
    }

    //CLEANER METHODS

    public static void clearTable(Subscription subscription) {
        // Matches on the subscription's row id. A null argument deletes every row, not only the
        // rows whose subscription is null.
        if (subscription != null)
            new Delete().from(AudioSubscription.class).where("subscription=?", subscription.getId()).execute();
        else
            new Delete().from(AudioSubscription.class).execute();
    }

    /**
     * A null list does nothing, while a null subscription saves rows with no subscription link.
     * Each audio is saved through saveAudio before its link row, and the transaction is committed
     * only after the loop finishes without an exception.
     */
    public static void saveAll(Context context, List<Audio> list, Subscription subscription) {
        if (list != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                for (Audio a : list) {
                    a.saveAudio(context, false, null);
                    AudioSubscription as = new AudioSubscription(a);
                    // The unread count is taken from the audio as it stands when saveAll runs.
                    as.setUnread(a.getUnread());
                    as.setSubscription(subscription);
                    as.save();
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

}
