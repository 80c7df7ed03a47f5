/*
 * Stores radio categories in the RadioCategory table along with their display order. It also
 * builds two fixed categories, favourites and national, whose ids are set by hand. saveAll stamps
 * each category's list position into ordenation before saving. The class is Parcelable so
 * instances can pass between Android components.
 */
package com.galtetro.app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.sqlbrite.BriteDatabase;

import com.google.gson.annotations.SerializedName;

@Table(name = "RadioCategory", id = "_id")
public class RadioCategory extends Model implements Parcelable {

    // Static categories
    public static final Long NATIONAL_ID = 42L;
    public static final Long FAVOURITE_ID = 9999L;

    @Column
    private String title;

    /**
     * Gson fills this from the JSON key resizableImage.
     */
    @Column
    @SerializedName("resizableImage")
    private String image;

    @Column
    private int ordenation;

    /**
     * Matches the ordenation field name, which ActiveAndroid uses as its column name.
     */
    public static final String ORDENATION = "ordenation";

    public RadioCategory() {
        /*Used by ActiveAndroid*/
    }

    public RadioCategory(Cursor cursor) {
        loadFromCursor(cursor);
    }

    /**
     * Saves in list order with ordenation set to the list position, e.g. [A, B, C] gets 0, 1, 2,
     * so sorting on ORDENATION restores the given order. All saves share one transaction, and a
     * null list does nothing.
     */
    public static void saveAll(java.util.List<RadioCategory> radioCategories) {
        if (radioCategories != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                int i = 0;
                for (RadioCategory radioCategory : radioCategories) {
                    radioCategory.setOrdenation(i);
                    radioCategory.save();
                    ++i;
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    /**
     * Builds an unsaved favourites category with id 9999; nothing is written to the database.
     */
    public static RadioCategory favourite() {
        RadioCategory radioCategory = new RadioCategory();
        radioCategory.setId(FAVOURITE_ID);
        radioCategory.setTitle("favourites");
        radioCategory.setImage("img_topic_radio_favorite");
        return radioCategory;
    }

    /**
     * Builds an unsaved national category the same way, with id 42.
     */
    public static RadioCategory national() {
        RadioCategory radioCategory = new RadioCategory();
        radioCategory.setId(NATIONAL_ID);
        radioCategory.setTitle("Radios Nacionales");
        radioCategory.setImage("https://static-1.media.example/images/radioapp/android/2_243/02_nacionales.png?v=0001");
        return radioCategory;
    }

    public int getOrdenation() {
        return ordenation;
    }

    public void setOrdenation(int ordenation) {
        this.ordenation = ordenation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, image, id and ordenation, and the Parcel constructor must read them in this
     * same order. writeValue lets a null id pass through.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeValue(getId());
        dest.writeInt(this.ordenation);
    }

    protected RadioCategory(Parcel in) {
        setTitle(in.readString());
        setImage(in.readString());
        setId((Long) in.readValue(Long.class.getClassLoader()));
        setOrdenation(in.readInt());
    }

    public static final Parcelable.Creator<RadioCategory> CREATOR = new Parcelable.Creator<RadioCategory>() {
        @Override
        public RadioCategory createFromParcel(Parcel source) {
            return new RadioCategory(source);
        }

        @Override
        public RadioCategory[] newArray(int size) {
            return new RadioCategory[size];
        }
    };

    /**
     * Long.equals compares the values rather than the boxed references; getId() must be non-null
     * here.
     */
    public boolean isFavouriteCategory() {
        return getId().equals(FAVOURITE_ID);
    }
}
