/*
 * Records the radios from a search as RadioSearch rows, one per Radio. saveAll appends rows
 * without clearing, so deleteAll is what starts a fresh result set. saveAll can also stamp one
 * category id onto every radio it saves.
 */
package com.galtetro.app.model;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.sqlbrite.BriteDatabase;

import java.util.ArrayList;

@Table(name = "RadioSearch", id = "_id")
public class RadioSearch extends Model {

    public static final String RADIO = "radio";
    public static final String CATEGORY_ID = "categoryId";

    /**
     * Unique with REPLACE: saving a radio that is already listed replaces its row, so a radio
     * appears at most once.
     */
    @Column(name = RADIO, index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    private Radio radio;

    @Column
    private long categoryId;

    public RadioSearch() {
        /*Used by ActiveAndroid*/
    }

    public RadioSearch(Radio radio) {
        this.radio = radio;
    }

    public RadioSearch(Cursor cursor) {
        loadFromCursor(cursor);
    }

    public static void deleteAll() {
        new Delete().from(RadioSearch.class).execute();
    }

    /**
     * A categoryId above 0 overwrites each radio's own category before it is saved; e.g. 7 gives
     * every radio categoryid 7. A value of 0 or less keeps what the radios already carry. The
     * RadioSearch row's own categoryId column is not set here.
     */
    public static void saveAll(ArrayList<Radio> radios, long categoryId) {
        if (radios != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                for (Radio radio : radios) {
                    if (categoryId > 0)
                        radio.setCategoryId(categoryId);
                    radio.save();
                    new RadioSearch(radio).save();
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
}
