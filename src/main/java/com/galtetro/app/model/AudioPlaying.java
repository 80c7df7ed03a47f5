/*
 * Holds the entries of a playlist: each row links an Audio to an AudioPlaylist with an ordinal
 * position and a soft-delete flag. saveAll appends entries after the rows the playlist already
 * has, numbering on from the current count and saving the Audio, the playlist and the entry in
 * that order inside one transaction. Deleting a playlist cascades to its entries, and clearTable
 * removes them directly.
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
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.listing.DatabaseChange;

@Table(name = "AudioPlaying", id = "_id")
public class AudioPlaying extends Model implements DatabaseChange {


    // TABLE FIELDS
    public static final String AUDIO = "audio";
    public static final String PLAYLIST = "playlist";
    public static final String INDEX = "position";
    public static final String DELETED = "deleted";

    @Column(name = AUDIO)
    private Audio audio;
    @Column(name = PLAYLIST, onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private AudioPlaylist playlist;
    /**
     * Stored in the "position" column, but Gson reads and writes it in JSON as "order".
     */
    @Column(name = INDEX)
    @SerializedName("order")
    private int position;
    @Column
    private boolean deleted;


    public AudioPlaying() {
        super();
    }

    public AudioPlaying(Audio audio, int index) {
        super();
        this.audio = audio;
        position = index;
    }

    public AudioPlaying(Cursor cursor) {
        super();
        loadFromCursor(cursor);
    }


    public static void clearTable(AudioPlaylist playlist) {
        new Delete().from(AudioPlaying.class).where("playlist=?", playlist.getId()).execute();
    }

    /**
     * Counts this playlist's rows and adds one, so an empty playlist starts at 1 and one with 3
     * rows gives 4; rows flagged deleted are counted too.
     */
    private static int getLastAudioPlayingPosition(AudioPlaylist alPlaylist) {
        return new Select().from(AudioPlaying.class)
                .where(PLAYLIST + "=" + alPlaylist.getId())
                .count() + 1;
    }

    public static void markDeleted(Long audioId) {
        new Update(AudioPlaying.class).set(DELETED + " =?", "1").where(AUDIO + " =?", audioId).execute();
        Cache.getContext().getContentResolver().
                notifyChange(ContentProvider.createUri(AudioPlaying.class, null), null);
    }

    public static void saveAll(Context context, List<AudioPlaying> audioList, AudioPlaylist playlist) {
        if (audioList != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();

            try {
                // Read once before the loop and then advanced locally, so a batch of two added to
                // a playlist of 3 rows gets positions 4 and 5, replacing any position the entries
                // already had.
                int lastIndex = getLastAudioPlayingPosition(playlist);

                for (AudioPlaying audio : audioList) {
                    // Entries without an Audio are still saved, just with no Audio row written
                    // first.
                    if(audio.getAudio()!= null){
                        audio.getAudio().saveAudio(context);
                    }
                    audio.setPlaylist(playlist);
                    audio.setPosition(lastIndex);
                    // The playlist is saved before the entry so it has an id for the entry's
                    // playlist column to reference.
                    playlist.save();
                    audio.save();
                    lastIndex++;
                }

                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }

        }
    }

    public Audio getAudio() {
        return audio;
    }

    public AudioPlaylist getPlaylist() {
        return playlist;
    }

    public int getPosition() {
        return position;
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

    public void setPlaylist(AudioPlaylist playlist) {
        this.playlist = playlist;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
