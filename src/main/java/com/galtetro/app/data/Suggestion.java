/*
 * Identity is id plus type: equals and hashCode ignore title and selected, so entries differing
 * only in those match in lists and sets. The parcel form copies the fields in a fixed order, with
 * the type as its ordinal.
 */
package com.galtetro.app.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A source the user can take suggestions from (a category, a subscription...). The screens pass
 * lists of them in intents, and match them by id and type (an id-0 entry is the header of its type).
 */
public class Suggestion implements Parcelable {
    private long id;
    private SuggestionType type;
    private String title;
    private boolean selected;

    public Suggestion() {
    }

    public Suggestion(long id, SuggestionType type, String title) {
        this.id = id;
        this.type = type;
        this.title = title;
    }

    protected Suggestion(Parcel in) {
        id = in.readLong();
        int t = in.readInt();
        // -1 marks a null type, as writeToParcel writes it; otherwise the ordinal indexes
        // values(), so reordering SuggestionType's constants changes what a parcel decodes to.
        type = t < 0 ? null : SuggestionType.values()[t];
        title = in.readString();
        // selected travels as one byte, 1 for true and 0 for false.
        selected = in.readByte() != 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public SuggestionType getType() {
        return type;
    }

    public void setType(SuggestionType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Suggestion)) return false;
        Suggestion other = (Suggestion) o;
        // == suffices for enum constants and treats two null types as equal.
        return id == other.id && type == other.type;
    }

    @Override
    public int hashCode() {
        // Folds the long id to an int by XOR of its halves, multiplies by 31 and adds the type's
        // hash, or 0 for null; id 5 with a null type gives 155.
        return 31 * (int) (id ^ (id >>> 32)) + (type != null ? type.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(title);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<Suggestion> CREATOR = new Creator<Suggestion>() {
        @Override
        public Suggestion createFromParcel(Parcel in) {
            return new Suggestion(in);
        }

        @Override
        public Suggestion[] newArray(int size) {
            return new Suggestion[size];
        }
    };
}
