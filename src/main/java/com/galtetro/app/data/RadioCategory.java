/*
 * The same four fields move three ways: read by column name from a cursor, written under those
 * names into ContentValues, and copied in a fixed order through a parcel.
 */
package com.galtetro.app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.galtetro.app.bbdd.tables.RadioCategoryTable;

/**
 * A radio category of the old data layer: read by Gson from the server, stored in the radiocategory
 * table (RadioCategoryTable), read back from its cursor and handed to the radio list in a bundle.
 */
public class RadioCategory implements Parcelable {
    private long id;
    private String title;
    private String image;
    private int ordenation;

    public RadioCategory() {
    }

    /**
     * Each column is looked up by name, so the cursor must sit on a valid row and include all four
     * RadioCategoryTable columns.
     */
    public RadioCategory(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex(RadioCategoryTable.ID));
        title = cursor.getString(cursor.getColumnIndex(RadioCategoryTable.TITLE));
        image = cursor.getString(cursor.getColumnIndex(RadioCategoryTable.IMAGE));
        ordenation = cursor.getInt(cursor.getColumnIndex(RadioCategoryTable.ORDENATION));
    }

    /**
     * Reads in writeToParcel's order (long id, title, image, int ordenation); changing one order
     * without the other misreads every later field.
     */
    protected RadioCategory(Parcel in) {
        id = in.readLong();
        title = in.readString();
        image = in.readString();
        ordenation = in.readInt();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /**
     * ordenation has no getter; it leaves this object only through getContentValues and the
     * parcel.
     */
    public void setOrdenation(int ordenation) {
        this.ordenation = ordenation;
    }

    /**
     * Keys match those the Cursor constructor reads, so a stored row reads back as the same four
     * values.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(RadioCategoryTable.ID, id);
        values.put(RadioCategoryTable.TITLE, title);
        values.put(RadioCategoryTable.IMAGE, image);
        values.put(RadioCategoryTable.ORDENATION, ordenation);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeInt(ordenation);
    }

    /**
     * Android rebuilds the object through this; newArray only allocates an array of nulls.
     */
    public static final Creator<RadioCategory> CREATOR = new Creator<RadioCategory>() {
        @Override
        public RadioCategory createFromParcel(Parcel in) {
            return new RadioCategory(in);
        }

        @Override
        public RadioCategory[] newArray(int size) {
            return new RadioCategory[size];
        }
    };
}
