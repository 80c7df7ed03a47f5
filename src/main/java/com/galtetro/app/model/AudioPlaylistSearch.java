/*
 * A companion row in the AudioPlaylistSearch table that holds one reference to an AudioPlaylist
 * plus a copy of its suggested flag. The unique foreign-key column with REPLACE on conflict allows
 * at most one row per playlist, and CASCADE is declared for delete and update. saveAll writes a
 * batch of playlists with their rows in one transaction, using the same steps as
 * AudioPlaylist.save; clearTable empties this table.
 */
package com.galtetro.app.model;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.sqlbrite.BriteDatabase;

import java.util.List;

@Table(name = "AudioPlaylistSearch", id = "_id")
public class AudioPlaylistSearch extends Model {

    public  static final String   AUDIOPLAYLIST = "audioPlaylist";
    public static final String SUGGESTED = "suggested";

    /**
     * Unique with REPLACE: inserting a second row for the same playlist replaces the earlier one
     * instead of failing.
     */
    @Column(name = AUDIOPLAYLIST, index = true, onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE,
            unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private AudioPlaylist audioPlaylist;

    @Column
    private boolean suggested;

    public AudioPlaylistSearch() {
    }

    /**
     * Copies the playlist's suggested flag once; later changes on the playlist are not reflected
     * here.
     */
    public AudioPlaylistSearch(AudioPlaylist audioPlaylist) {
        this.audioPlaylist = audioPlaylist;
        this.suggested = audioPlaylist.isSuggested();
    }

    public AudioPlaylistSearch(Cursor from) {
        loadFromCursor(from);
    }

    /**
     * A null list is ignored. Any exception skips setTransactionSuccessful, so the whole batch
     * rolls back. An existing search row is saved unchanged, so its suggested flag is not
     * refreshed.
     */
    public static void saveAll(List<AudioPlaylist> playlists) {
        if (playlists != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                for (AudioPlaylist playlist : playlists) {
                    // Saved first so a new playlist has an id before the lookup.
                    playlist.save();
                    AudioPlaylistSearch audioPlaylistSearch = new Select().from(
                            AudioPlaylistSearch.class)
                            .where("audioPlaylist=?", playlist.getId())
                            .executeSingle();
                    if (audioPlaylistSearch == null) {
                        audioPlaylistSearch = new AudioPlaylistSearch(playlist);
                    }
                    audioPlaylistSearch.save();
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    public static void clearTable() {
        // Deletes every search row but leaves the AudioPlaylist rows untouched.
        new Delete().from(AudioPlaylistSearch.class).execute();
    }

    public AudioPlaylist getAudioPlaylist() {
        return audioPlaylist;
    }

    public void setAudioPlaylist(AudioPlaylist audioPlaylist) {
        this.audioPlaylist = audioPlaylist;
    }

    public boolean isSuggested() {
        return suggested;
    }
    public void setSuggested(boolean suggested) {
        this.suggested = suggested;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Includes the whole playlist's hash, so any change to the playlist's compared fields
        // changes this hash too.
        result = 31 * result + (audioPlaylist != null ? audioPlaylist.hashCode() : 0);
        result = 31 * result + (suggested ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        AudioPlaylistSearch that = (AudioPlaylistSearch) obj;

        if (suggested != that.suggested) return false;
        return audioPlaylist != null ? audioPlaylist.equals(that.audioPlaylist) : that.audioPlaylist == null;
    }

    @Override
    public String toString() {
        return "AudioPlaylistSearch{" +
                "audioPlaylist=" + audioPlaylist +
                ", suggested=" + suggested +
                '}';
    }
}
