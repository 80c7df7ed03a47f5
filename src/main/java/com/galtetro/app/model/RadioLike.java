/*
 * Keeps the liked radios as RadioLike rows, each pointing at a Radio row. saveAll replaces the
 * whole set in one transaction, saving each Radio before its link so the link has an id to store.
 * delete and clearTable remove links without touching the Radio rows.
 */
package com.galtetro.app.model;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import app.radio2.RadioItem;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.sqlbrite.BriteDatabase;

import java.util.List;

@Table(name = "RadioLike", id = "_id")
public class RadioLike extends Model implements RadioItem {

    public static final String RADIO = "radio";

    @Column(name = RADIO, index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    private Radio radio;

    public RadioLike() {
        /*Used by ActiveAndroid*/
    }

    public RadioLike(Radio radio) {
        this.radio = radio;
    }

    public RadioLike(Cursor cursor) {
        loadFromCursor(cursor);
    }

    public static void saveAll(List<Radio> radios) {
        if (radios != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                // Clearing first leaves the table holding exactly the given list. The delete and
                // the inserts are marked successful together, only after all of them return.
                new Delete().from(RadioLike.class).execute();
                for (Radio radio : radios) {
                    radio.save();
                    new RadioLike(radio).save();
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    public static void clearTable() {
        new Delete().from(RadioLike.class).execute();
    }

    public static void delete(Radio radio) {
        // Matches on the radio's id; a radio that has no like row simply deletes nothing.
        new Delete().from(RadioLike.class).where(RADIO + " =?", radio.getId()).execute();
    }

    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }
}
