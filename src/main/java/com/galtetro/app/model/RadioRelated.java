/*
 * Stores a set of radios as link rows in the RadioRelated table, one row per radio. saveAll writes
 * each radio together with its link row inside one transaction. deleteAll clears only the link
 * rows and leaves the Radio rows in place.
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

@Table(name = "RadioRelated", id = "_id")
public class RadioRelated extends Model {
    public static final String RADIO = "radio";

    /**
     * The column is unique with REPLACE on conflict, so saving a link for a radio that already has
     * one replaces that row instead of adding a second.
     */
    @Column(name = RADIO, onUniqueConflict = Column.ConflictAction.REPLACE, onDelete =
            Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE, index
            = true, unique = true)
    private Radio radio;

    public RadioRelated() {

    }

    public RadioRelated(Radio radio) {
        super();
        this.radio = radio;
    }

    public RadioRelated(Cursor cursor) {
        super();
        loadFromCursor(cursor);
    }

    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    /**
     * A null list does nothing, and an empty list opens and commits an empty transaction. If any
     * save throws, setTransactionSuccessful is skipped and the finally block ends the transaction
     * without marking it successful.
     */
    public static void saveAll(ArrayList<Radio> radios) {
        if (radios != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                for (Radio r : radios) {
                    r.save();
                    new RadioRelated(r).save();
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    public static void deleteAll() {
        new Delete().from(RadioRelated.class).execute();
    }
}
