/*
 * Keeps a list of featured Radio entries as rows that each point at one saved Radio. saveAll
 * writes a whole batch in one transaction, saving each radio before the row that refers to it.
 */
package com.galtetro.app.model;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.sqlbrite.BriteDatabase;

import java.util.List;

@Table(name = "FeaturedRadio", id = "_id")
public class FeaturedRadio extends Model {
    /**
     * Unique with REPLACE: saving a row for a radio that already has one replaces the old row, so
     * a radio appears at most once.
     */
    @Column(index = true, name = "radio", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE,
            onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.SET_NULL)
    private Radio radio;

    public FeaturedRadio(){}

    public static void saveAll(List<Radio> radios) {
        if (radios!= null) {
            BriteDatabase.Transaction t = ActiveAndroid.beginTransaction();
            try {
                for (Radio r: radios) {
                    r.save();
                    FeaturedRadio featuredRadio = new FeaturedRadio(r);
                    featuredRadio.save();
                }
                // Reached only when every save succeeded; an exception skips it, so endTransaction
                // in the finally block rolls the batch back.
                ActiveAndroid.setTransactionSuccessful(t);
            }
            finally {
                ActiveAndroid.endTransaction(t);
            }
        }
    }


    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    public FeaturedRadio(Cursor cursor) {
        loadFromCursor(cursor);
    }

    public FeaturedRadio(Radio radio){
        this.radio=radio;
    }
}
