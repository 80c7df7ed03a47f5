/*
 * Stores a topic category (title, url and a list of thumbnail strings) keyed for display order by
 * ordenation, and passes it between components as a Parcelable. Because ordenation is unique with
 * REPLACE on conflict, saving a category whose ordenation is already taken overwrites the existing
 * row. Equality combines the base model check with equal row ids.
 */
package com.galtetro.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import identity.Identifiable;

import java.util.ArrayList;
import java.util.List;

@Table(name = "TopicCategory", id = BaseColumns._ID)
public class TopicCategory extends Model implements Parcelable, Identifiable<Long> {

    // Table columns
    public static final String THUMBS = "thumbs";
    public static final String ORDENATION = "ordenation";
    public static final String TITLE = "title";
    public static final String URL = "url";

    @Column(index = true, name = ORDENATION, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private int ordenation;

    @Column(name = TITLE)
    private String title;

    @Column(name = THUMBS)
    private List<String> thumbs;

    @Column(name = URL)
    private String url;

    /**
     * Starts thumbs as an empty list so a default-built instance never holds a null list.
     */
    public TopicCategory() {
        super();
        thumbs = new ArrayList<>();
    }

    /**
     * this() runs first, but the passed thumbs then replaces the empty list, so a null argument
     * leaves thumbs null.
     */
    public TopicCategory(int ordenation, String title, List<String> thumbs, String url) {
        this();
        this.ordenation = ordenation;
        this.title = title;
        this.thumbs = thumbs;
        this.url = url;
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

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TopicCategory)) return false;
        if (!super.equals(o)) return false;

        TopicCategory that = (TopicCategory) o;

        // Both instances need a row id here, so they must have been saved or loaded from the
        // table.
        return this.getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /****************** Parcelable methods ****************/
    protected TopicCategory(Parcel in) {
        super();
        thumbs = new ArrayList<>();

        title = in.readString();
        url = in.readString();
        in.readList(thumbs, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only title, url and thumbs are written, so ordenation and the row id are not in the Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeList(thumbs);
    }

    public static final Creator<TopicCategory> CREATOR = new Creator<TopicCategory>() {
        @Override
        public TopicCategory createFromParcel(Parcel in) {
            return new TopicCategory(in);
        }

        @Override
        public TopicCategory[] newArray(int size) {
            return new TopicCategory[size];
        }
    };
}
