/*
 * Gson reads a topic's fields from JSON, and ActiveAndroid stores it as a row. saveAll writes a
 * whole list at once and stamps each topic's position in it. The Parcelable methods carry the row
 * id along with the fields, so a topic rebuilt on another screen points to the same row.
 */
package com.galtetro.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A surprise-me topic as the server lists it (getSurpriseMeCategories): its id, name and image.
 * Kept through ActiveAndroid in the server's order ("ordenation"); passed between screens as a
 * Parcelable.
 */
@Table(name = "Topic", id = "_id")
public class Topic extends Model implements Parcelable {

    @SerializedName("name")
    @Column(name = "name")
    private String name;

    @SerializedName("image")
    @Column(name = "image")
    private String image;

    /**
     * Has no serialized name of its own; saveAll overwrites it with the list position in any case.
     */
    @Column(name = "ordenation")
    private int ordenation;

    public Topic() {
        super();
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void setOrdenation(int ordenation) {
        this.ordenation = ordenation;
    }

    /** Stores the topics in one transaction, each with its list position as its ordenation. */
    public static void saveAll(List<Topic> topics) {
        // A null list saves nothing; an empty list opens and commits a transaction that writes no
        // rows.
        if (topics == null) return;
        // Every save runs inside one transaction. If a save throws, setTransactionSuccessful is
        // skipped, and the finally block ends the transaction without marking it successful.
        BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < topics.size(); i++) {
                // A list of three topics gets ordenation 0, 1 and 2, in list order.
                topics.get(i).setOrdenation(i);
                topics.get(i).save();
            }
            ActiveAndroid.setTransactionSuccessful(transaction);
        } finally {
            ActiveAndroid.endTransaction(transaction);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used because an unsaved topic's id can be null, which writeInt or
        // writeLong couldn't carry.
        dest.writeValue(getId());
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(ordenation);
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            Topic topic = new Topic();
            // The fields are read in the order writeToParcel wrote them: id, name, image,
            // ordenation. Changing one order without the other mixes up the fields.
            topic.setId((Long) in.readValue(Long.class.getClassLoader()));
            topic.name = in.readString();
            topic.image = in.readString();
            topic.ordenation = in.readInt();
            return topic;
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
