/*
 * The four fields move three ways: by column name from a cursor, under the same names into
 * ContentValues, and in a fixed order through a parcel.
 */
package com.galtetro.app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.galtetro.app.bbdd.tables.TopicTable;

/**
 * A "surprise me" topic of the old data layer: read by Gson from the server, stored in the topic
 * table (TopicTable) and read back from its cursor. The surprise screens hand it on in a Bundle.
 */
public class Topic implements Parcelable {
    private long id;
    private String name;
    private String image;
    private int ordenation;

    public Topic() {
    }

    /**
     * Each column is looked up by name, so the cursor must sit on a valid row and include all four
     * TopicTable columns.
     */
    public Topic(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex(TopicTable.ID));
        name = cursor.getString(cursor.getColumnIndex(TopicTable.NAME));
        image = cursor.getString(cursor.getColumnIndex(TopicTable.IMAGE));
        ordenation = cursor.getInt(cursor.getColumnIndex(TopicTable.ORDENATION));
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(TopicTable.ID, id);
        values.put(TopicTable.NAME, name);
        values.put(TopicTable.IMAGE, image);
        values.put(TopicTable.ORDENATION, ordenation);
        return values;
    }

    /**
     * Must read in writeToParcel's order (long id, name, image, int ordenation); a mismatch shifts
     * every later field.
     */
    protected Topic(Parcel in) {
        id = in.readLong();
        name = in.readString();
        image = in.readString();
        ordenation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(ordenation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a Topic from a parcel through this; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
