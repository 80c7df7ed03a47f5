/*
 * Links a stored Podcast to a category id in the BeltaTec table; ActiveAndroid maps each @Column
 * field to a column, and the podcast field holds a foreign key to a Podcast row.
 */
package com.galtetro.app.model;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import app.listing.PodcastHolder;

@Table(name = "BeltaTec", id = "_id")
public class BeltaTec extends Model implements PodcastHolder{
    /**
     * Same text as the column name ActiveAndroid takes from the categoryId field, so queries can
     * filter on it.
     */
    public static final String CATEGORY_ID = "categoryId";

    @Column(index = true, onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
    private Podcast podcast;

    @Column
    private long categoryId;

    @Override
    public Podcast getPodcast() {
        return podcast;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public BeltaTec() {
    }

    public BeltaTec(Cursor cursor) {
        loadFromCursor(cursor);
    }

    public BeltaTec(Podcast podcast){
        this.podcast = podcast;
    }

    /**
     * Saves the podcast first so it has a row id to store as the foreign key, then saves this row
     * and returns its id.
     */
    public long saveSearch() {
        if (podcast != null) podcast.save();

        return save();
    }
}
