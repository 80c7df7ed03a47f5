/*
 * Keeps a list of recommended Podcasts as rows that each point at one saved Podcast. saveAll
 * inserts a batch in one transaction, saving each podcast first so its id exists for the foreign
 * key, and clearTable deletes every row.
 */
package com.galtetro.app.model;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.sqlbrite.BriteDatabase;

import app.listing.PodcastHolder;

import java.util.List;

@Table(name = "PodcastRecommendedSubscriptions", id = "_id")
public class PodcastRecommendedSubscriptions extends Model implements PodcastHolder {
    /**
     * Not unique, unlike the featured tables: each saveAll call inserts new rows, so saving the
     * same podcasts twice leaves duplicates unless clearTable runs in between. Deleting a podcast
     * sets this column to null.
     */
    @Column(index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    private Podcast podcast;

    public PodcastRecommendedSubscriptions() {
    }

    public static void saveAll(List<Podcast> podcasts) {
        if (podcasts != null) {
            BriteDatabase.Transaction t = ActiveAndroid.beginTransaction();
            try {
                for (Podcast p : podcasts) {
                    p.save();
                    PodcastRecommendedSubscriptions ps = new PodcastRecommendedSubscriptions(p);
                    ps.save();
                }
                ActiveAndroid.setTransactionSuccessful(t);
            } finally {
                ActiveAndroid.endTransaction(t);
            }
        }
    }

    public static void clearTable() {
        new Delete().from(PodcastRecommendedSubscriptions.class).execute();
    }

    @Override
    public Podcast getPodcast() {
        return podcast;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public PodcastRecommendedSubscriptions(Cursor cursor) {
        loadFromCursor(cursor);
    }

    public PodcastRecommendedSubscriptions(Podcast podcast){
        this.podcast=podcast;
    }
}
