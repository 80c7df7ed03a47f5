/*
 * Keeps the top radios list as RadioTop rows pointing at Radio rows, built the same way as
 * RadioLike. saveAll swaps in a whole new list, delete removes one radio's link and clearTable
 * empties the table. None of these deletes Radio rows.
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

@Table(name = "RadioTop", id = "_id")
public class RadioTop extends Model implements RadioItem {

    public static final String RADIO = "radio";

    @Column(name = RADIO, index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    private Radio radio;

    public RadioTop() {
        /*Used by ActiveAndroid*/
    }

    public RadioTop(Radio radio) {
        this.radio = radio;
    }

    public RadioTop(Cursor cursor) {
        loadFromCursor(cursor);
    }

    public static void clearTable() {
        new Delete().from(RadioTop.class).execute();
    }

    /**
     * The top list becomes these radios (saved first), in one transaction, as RadioLike.saveAll
     * does for the favourites; a null list changes nothing.
     */
    public static void saveAll(List<Radio> radios) {
        if (radios != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                // The delete runs inside the transaction, so the removal of the old list and the
                // inserts of the new one are marked successful together.
                new Delete().from(RadioTop.class).execute();
                for (Radio radio : radios) {
                    // The radio is saved first so it has an id for the link row to reference.
                    radio.save();
                    new RadioTop(radio).save();
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    public static void delete(Radio radio) {
        // Matches the link column against the radio's id, so the radio needs an id.
        new Delete().from(RadioTop.class).where(RADIO + " =?", radio.getId()).execute();
    }

    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }
}
