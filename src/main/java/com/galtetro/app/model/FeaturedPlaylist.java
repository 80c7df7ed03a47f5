/*
 * Marks audio playlists as featured, one row per playlist in the FeaturedPlaylist table. The
 * playlist column is unique with REPLACE on conflict, so saving the same playlist again replaces
 * its row. Deleting the playlist sets the column to null.
 */
package com.galtetro.app.model;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FeaturedPlaylist", id = BaseColumns._ID)
public class FeaturedPlaylist extends Model {

    @Column(name = "playlist",
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE,
            onUniqueConflict = Column.ConflictAction.REPLACE,
            index = true,
            unique = true)
    private AudioPlaylist playlist;

    public AudioPlaylist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(AudioPlaylist playlist) {
        this.playlist = playlist;
    }

    public FeaturedPlaylist() {
    }

    public FeaturedPlaylist(AudioPlaylist playlist) {
        this.playlist = playlist;
    }

    public FeaturedPlaylist(Cursor cursor) {
        // loadFromCursor reads the cursor's current row, so the caller must position the cursor
        // first.
        loadFromCursor(cursor);
    }
}
