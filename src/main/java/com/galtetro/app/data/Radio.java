/*
 * Models a radio entry that can be built from a database cursor row, rebuilt from a Parcel, and
 * turned back into ContentValues. Each setter stores its value in a field and also in one shared
 * ContentValues map, which getContentValues refreshes from the fields and returns. The subcategory
 * id is held both as a long and as a numeric string, and the string fills the long when the long
 * is zero.
 */
package com.galtetro.app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Radio implements Parcelable{

    private Long id;
    private String name;
    private String description;
    private String url;
    private String image;
    private String subcategory;
    private String subcategoryid;
    private long subcategory_id;
    private int ordenation;
    /**
     * Shared across calls: getContentValues returns this same instance, so later setter calls
     * change a map a caller may already hold.
     */
    private final ContentValues values = new ContentValues();

    public Radio() { }

    /**
     * Expects a cursor positioned on a row that has the eight listed columns; the string
     * subcategory id is not read, so it stays null and getSubcategory_id returns the column value
     * as is.
     */
    public Radio(Cursor c){
        setId(c.getLong(c.getColumnIndex("_id")));
        setName(c.getString(c.getColumnIndex("name")));
        setDescription(c.getString(c.getColumnIndex("description")));
        setUrl(c.getString(c.getColumnIndex("url")));
        setImage(c.getString(c.getColumnIndex("image")));
        setSubcategory(c.getString(c.getColumnIndex("subcategory")));
        setSubcategory_id(c.getLong(c.getColumnIndex("subcategory_id")));
        setOrdenation(c.getInt(c.getColumnIndex("ordenation")));
    }

    public static final Creator<Radio> CREATOR = new Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel in) {
            return new Radio(in);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };

    public void setId(Long id) {this.id = id; this.values.put("_id", id);}

    public Long getId() {return this.id;}

    public void setName(String name) { this.name = name; values.put("name", name);}

    public String getName() {return name;}

    public void setDescription(String description) { this.description = description; values.put("description", description);}

    public String getDescription() {return description;}

    public void setUrl(String url) { this.url = url; values.put("url", url);}

    public String getUrl() {return url;}

    public void setImage(String image) { this.image = image; values.put("image", image);}

    public String getImage() {return image;}

    public void setSubcategory(String subcategory) { this.subcategory = subcategory; values.put("subcategory", subcategory);}

    public String getSubcategory() {return subcategory;}

    public void setSubcategory_id(long subcategory_id) { this.subcategory_id = subcategory_id; values.put("subcategory_id", subcategory_id);}

    public long getSubcategory_id() {
        // Fall back to the string id when the numeric one was never set
        if(this.subcategory_id == 0 && subcategoryid != null){
            // Caches the parsed value in the field, so later reads skip parsing; a non-numeric
            // string makes Long.parseLong throw NumberFormatException.
            subcategory_id = Long.parseLong(subcategoryid);
        }
        return subcategory_id;
    }

    public int getOrdenation() {
        return ordenation;
    }

    public void setOrdenation(int ordenation) {
        this.ordenation = ordenation; values.put("ordenation", ordenation);
    }

    public String getSubcategoryid() { return subcategoryid; }

    public void setSubcategoryid(String subcategoryid) {
        this.subcategoryid = subcategoryid;
        if(subcategoryid != null){
            // Keeps the long in step with the string; a null string leaves the long untouched, and
            // a non-numeric one throws NumberFormatException.
            setSubcategory_id(Long.parseLong(subcategoryid));
        }
    }

    public ContentValues getContentValues(){
        values.put("_id", id);
        values.put("name", name);
        values.put("description", description);
        values.put("url", url);
        values.put("image", image);
        values.put("subcategory", subcategory);
        // Uses the getter rather than the field so that a zero long can still be filled from the
        // string id.
        values.put("subcategory_id", getSubcategory_id());
        values.put("ordenation", ordenation);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A marker byte tells the reader whether a long follows, because the boxed id may be null;
        // the Parcel constructor must read the fields in exactly this order.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeString(subcategory);
        dest.writeString(subcategoryid);
        dest.writeLong(subcategory_id);
        dest.writeInt(ordenation);
    }

    protected Radio(Parcel in) {
        setId(in.readByte() == 0 ? null : in.readLong());
        setName(in.readString());
        setDescription(in.readString());
        setUrl(in.readString());
        setImage(in.readString());
        setSubcategory(in.readString());
        // Reading the string first sets the long from it, and the long read next then overrides
        // it; for a string of "12" with a written long of 0, the field ends at 0 but
        // getSubcategory_id later returns 12 through its fallback.
        setSubcategoryid(in.readString());
        setSubcategory_id(in.readLong());
        setOrdenation(in.readInt());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Radio radio1 = (Radio) obj;

        // Equality uses only id, image, name and url, and two nulls count as equal; description,
        // the subcategory fields and ordenation are ignored.
        if (id != null ? !id.equals(radio1.id) : radio1.id != null) return false;
        if (image != null ? !image.equals(radio1.image) : radio1.image != null) return false;
        if (name != null ? !name.equals(radio1.name) : radio1.name != null) return false;
        return !(url != null ? !url.equals(radio1.url) : radio1.url != null);

    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal radios get equal hashes.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        return result;
    }
}
