/*
 * Keeps a set of Podcasts as rows of the OriginalPodcast table, one row per podcast. saveAll
 * stores a batch in one transaction, saving each podcast before its row.
 */
package com.galtetro.app.model;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.sqlbrite.BriteDatabase;

import java.util.List;

@Table(name = "OriginalPodcast", id = "_id")
public class OriginalPodcast extends Model{
    /**
     * Unique with REPLACE, so saving the same podcast again replaces its row rather than adding
     * one; deleting the podcast sets this column to null.
     */
    @Column(index = true, name = "Podcast", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE,
            onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.SET_NULL)
    private Podcast podcast;

    public OriginalPodcast(){}

    public static void saveAll(List<OriginalPodcast> podcasts) {
        if (podcasts!= null) {
            BriteDatabase.Transaction t = ActiveAndroid.beginTransaction();
            try {
                for (OriginalPodcast p: podcasts) {
                    // Entries without a podcast are skipped entirely: nothing is saved for them
                    // and the batch still commits.
                    if (p.getPodcast()!=null){
                        p.getPodcast().save();
                        p.save();
                    }
                }
                ActiveAndroid.setTransactionSuccessful(t);
            }
            finally {
                ActiveAndroid.endTransaction(t);
            }
        }
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public OriginalPodcast(Cursor cursor) {
        loadFromCursor(cursor);
    }

    public OriginalPodcast(Podcast podcast){
        this.podcast=podcast;
    }
}
