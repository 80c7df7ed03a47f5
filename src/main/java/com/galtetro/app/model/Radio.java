/*
 * Models a radio station as a row in the Radio table that is also a playable Track, a Parcelable
 * and its own Gson serializer. Only @Column fields are stored; isLiked, trackingEvent and the
 * selected, car-mode and final-url flags live only in memory. saveAll writes many stations in one
 * transaction, and the RadioLike, RadioTop and RadioSearch tables point at these rows by id.
 */
package com.galtetro.app.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galtetro.app.util.UiExtensionsKt;

import app.analytics3.AssociatedContent;
import dynamiccontent.DynamicItem;
import identity.Identifiable;
import app.util.StringUtilsKt;
import com.google.gson.annotations.SerializedName;
import app.radio2.RadioItem;

import io.reactivex.Single;

import java.lang.reflect.Type;
import java.util.List;

@Table(name = "Radio", id = "_id")
public class Radio extends Model implements Track, Parcelable, JsonSerializer<Radio>,
                                            MediaBrowsable, Identifiable<Long>, RadioItem,
                                            DynamicItem, AssociatedContent {

    /*
    * Constants
    * */
    public static final String CATEGORY_ID = "categoryid";
    public static final String SUBCATEGORY_ID = "subcategoryid";

    /*
    * Columns
    * */

    @Column
    protected String name;
    /**
     * Gson fills the stream address from the JSON key url.
     */
    @Column
    @SerializedName("url")
    protected String file;
    @Column
    protected String image;
    @Column
    protected String resizableImage;
    @Column
    protected String channeltitle;
    @Column
    private String subcategory;
    @Column
    private String subcategoryid;
    @Column
    private long categoryid;
    @Column
    @SerializedName("numrecomends")
    protected int numrecommends;
    @Column
    protected String description;
    @Column(name = "shareurl")
    @SerializedName("shareurl")
    private String shareurl;
    /**
     * Not a column, so loading a row from the database leaves it false until setLiked is called.
     */
    boolean isLiked;
    @SerializedName("featuredContent")
    private TrackingEvent trackingEvent;
    /**
     * These three flags are neither stored nor parcelled, so they are false after a load or an
     * unparcel.
     */
    private boolean isSelected;
    private boolean isCarMode;
    private boolean isFinalUrl;

    public Radio() {
        /* Used by ActiveAndroid **/
    }

    public Radio(Cursor cursor) {
        loadFromCursor(cursor);
    }

    private String getResizableImage(){
        return resizableImage;
    }

    /**
     * Saves every radio inside one transaction. setTransactionSuccessful is reached only if all
     * saves return, so a throwing save ends the transaction without marking it successful. A null
     * list does nothing.
     */
    public static void saveAll(java.util.List<Radio> radios) {
        if (radios != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                for (Radio radio : radios) {
                    radio.save();
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    /**
     * Unboxes getId(), so the radio needs a non-null id, such as a saved row has; getAssociatedId
     * below needs the same.
     */
    @Override
    public long getAssociatedLongId() {
        return getId();
    }

    @Override
    public String getAssociatedId() {
        return getId().toString();
    }

    @Override
    public String debugReference() {
        return getTitle() == null ? "" : getTitle();
    }

    /**
     * Equal only when the class matches, Model's own equals agrees, the names match (two nulls
     * count as a match) and isLiked matches. hashCode uses just Model's hash and the name, so
     * equal radios hash alike and toggling isLiked leaves the hash unchanged.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        Radio radio = (Radio) o;

        if (name != null ? !name.equals(radio.name) : radio.name != null) return false;
        return radio.isLiked == isLiked;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    /*
     * MEDIA METHODS
     * */
    @Override
    public long getDurationvalue() {
        // No duration or play position is tracked for a radio; both report 0.
        return 0;
    }

    @Override
    public int getPlayPosition() {
        return 0;
    }

    /*
    * PARCELABLE METHODS
    * */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in Radio(Parcel) exactly, or every later field is
     * read from the wrong slot. trackingEvent and the three in-memory flags are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.file);
        dest.writeString(this.image);
        dest.writeString(this.resizableImage);
        dest.writeString(this.channeltitle);
        dest.writeString(this.subcategory);
        dest.writeString(this.subcategoryid);
        dest.writeLong(this.categoryid);
        dest.writeInt(this.numrecommends);
        // writeValue stores the boxed id with a type tag, so a null id on an unsaved radio
        // survives the trip and is read back as null.
        dest.writeValue(this.getId());
        dest.writeString(this.description);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareurl);
    }

    protected Radio(Parcel in) {
        this.name = in.readString();
        this.file = in.readString();
        this.image = in.readString();
        this.resizableImage = in.readString();
        this.channeltitle = in.readString();
        this.subcategory = in.readString();
        this.subcategoryid = in.readString();
        this.categoryid = in.readLong();
        this.numrecommends = in.readInt();
        this.setId(((Long) in.readValue(Long.class.getClassLoader())));
        this.description = in.readString();
        this.isLiked = in.readByte() != 0;
        this.shareurl = in.readString();
    }

    public static final Parcelable.Creator<Radio> CREATOR = new Parcelable.Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel source) {
            return new Radio(source);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };

    @Override
    public boolean hasFanSuscription(Context context) {
        return false;
    }

    @Override
    public Single<Boolean> isTrackLiked() {
        // fromCallable reads isLiked when the Single is subscribed, not when this method is
        // called, so a setLiked in between is seen.
        return Single.fromCallable(() -> isLiked);
    }

    @Override
    public String getFile(Context context) {
        return file;
    }

    @Override
    public AudioAdType getAdType() {
        return null;
    }

    @Override
    public void setFile(String file) {
        this.file = file;
    }

    @Override
    public String getChanneltitle() {
        return channeltitle;
    }

    public void setChanneltitle(String s) {
        this.channeltitle = s;
    }

    public long getCategoryid() {
        return categoryid;
    }

    @Override
    public String getMediaImage() {
        return image;
    }

    public int getDefaultIconRes() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getShareurl() {
        return shareurl;
    }

    public void setNumrecommends(int numrecommends) {
        this.numrecommends = numrecommends;
    }

    public int getNumrecommends() {
        return numrecommends;
    }

    /**
     * Despite the parameter name, this sets image; resizableImage has its own setter below.
     */
    public void setImage(String resizableImage) {
        this.image = resizableImage;
    }

    @Override
    public String getMediaId() {
        // Builds the browse id from the class name and row id, e.g. id 15 gives "Radio/15"; a null
        // id yields "Radio/null" through string concatenation.
        return Radio.class.getSimpleName() + "/" + getId();
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getSubcategoryTitleInSpanish(){
        // Looks the title up by subcategoryid, not by the subcategory text.
        return StaticRadioCategoriesEnum.Companion.getRadioCategoryTitle(subcategoryid);
    }

    public String getSubcategoryid() {
        return subcategoryid;
    }

    public void setSubcategoryid(String subcategoryid) {
        this.subcategoryid = subcategoryid;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns itself, so RadioItem code gets a Radio the same way from a Radio as from the
     * RadioLike and RadioTop wrappers.
     */
    @Override
    public Radio getRadio() {
        return this;
    }

    @Override
    public String getResizableImage(String width, String height, Boolean crop) {
        return getResizableImageUrl(width, height,  crop);
    }

    /**
     * With a resizable template present, replaceSize gets it with the requested width, height and
     * crop. Otherwise the plain image comes back, or "" when that is null too, so this fallback
     * branch never returns null.
     */
    public String getResizableImageUrl(String widthTo, String heightTo, Boolean crop) {
        if (resizableImage != null) {
            return StringUtilsKt.replaceSize(resizableImage, widthTo, heightTo, crop);
        } else {
            return image != null ? image : "";
        }
    }

    public void setResizableImage(String resizableImage) {
        this.resizableImage = resizableImage;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String getImagexl() {
        // A missing image becomes the empty string here, unlike getImage.
        return image != null ? image : "";
    }

    @Override
    public int getMediaPlaceholderId() {
        return UiExtensionsKt.getPlaceholderImage();
    }

    public void setCategoryId(long categoryId) {
        this.categoryid = categoryId;
    }

    @Override
    public String toString() {
        // Joins name and id, e.g. name Jazz and id 15 give "Jazz 15"; a missing name prints as
        // "null".
        return getTitle() + " " + getId();
    }

    public boolean isCarMode() {
        return isCarMode;
    }

    public void setCarMode(boolean carMode) {
        isCarMode = carMode;
    }

    public Boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean value) {
        this.isLiked = value;
    }

    /** The liked flag as the Kotlin callers' {@code liked} property reads it. */
    public boolean getLiked() {
        return isLiked;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    @Override
    public boolean isFinalUrl() {
        return isFinalUrl;
    }

    public void setFinalUrl(boolean finalUrl) {
        isFinalUrl = finalUrl;
    }

    public TrackingEvent getTrackingEvent() {
        return trackingEvent;
    }

    public void setTrackingEvent(TrackingEvent trackingEvent) {
        this.trackingEvent = trackingEvent;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public JsonElement serialize(Radio src, Type typeOfSrc,
            JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        result.addProperty("id", src.getId());
        result.addProperty("name", src.getName());
        result.addProperty("file", src.file);
        result.addProperty("image", src.getImage());
        // The private no-argument getter returns the raw template without resizing.
        result.addProperty("resizableImage", src.getResizableImage());
        result.addProperty("channeltitle", src.getChanneltitle());
        result.addProperty("subcategory", src.getSubcategory());
        result.addProperty("subcategoryid", src.getSubcategoryid());
        result.addProperty("description", src.getDescription());
        return result;
    }

}
