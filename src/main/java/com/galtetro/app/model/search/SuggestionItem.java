/*
 * Represents one search suggestion: a type plus at most one podcast, audio, radio or playlist. It
 * deserializes itself from JSON, reading a "suggestion" key that names the type and an "object"
 * key that holds the content. It travels between Android components as a Parcelable. Items compare
 * by type and content id, so repeated suggestions for the same content count as equal in sets and
 * lists.
 */
package com.galtetro.app.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galtetro.app.api.typeadapter.BooleanTypeAdapter;
import com.galtetro.app.api.typeadapter.LongTypeAdapter;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.Radio;
import com.galtetro.app.util.AppUtils;

import java.lang.reflect.Type;
import java.util.Locale;

public class SuggestionItem implements JsonDeserializer<SuggestionItem>, Parcelable {

    private Podcast podcast;
    private Audio audio;
    private Radio radio;
    private AudioPlaylist playlist;
    private SuggestionItemType type;

    public SuggestionItem() {
    }

    public SuggestionItem(SuggestionItemType type, Podcast podcast, Radio radio, AudioPlaylist playlist, Audio audio) {
        this.podcast = podcast;
        this.radio = radio;
        this.type = type;
        this.playlist = playlist;
        this.audio = audio;
    }

    /**
     * Returns a placeholder with type EMPTY and no content, so its getItemId returns 0.
     */
    public static SuggestionItem EMPTY() {
        SuggestionItem item = new SuggestionItem();
        item.setType(SuggestionItemType.EMPTY);
        return item;
    }

    public Audio getAudio() {
        return audio;
    }

    /**
     * Checks podcast, playlist, radio and audio in that order and returns the first id found. With
     * none set it returns 0, so all content-less items of one type are equal.
     */
    public long getItemId() {
        if (podcast != null) {
            return podcast.getId();
        } else if (playlist != null) {
            return playlist.getId();
        } else if (radio != null) {
            return radio.getId();
        } else if (audio != null) {
            return audio.getId();
        }
        return 0;
    }

    public AudioPlaylist getPlaylist() {
        return playlist;
    }

    //region JsonDeserializer
    @Override
    public SuggestionItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A JSON value that is not an object makes getAsJsonObject throw IllegalStateException.
        JsonObject jsonObject = json.getAsJsonObject();

        SuggestionItemType type;
        // Any failure reading the type is caught, such as a missing suggestion key or a name with
        // no matching constant. For example, "radio" becomes RADIO, while "video" becomes UNKNOWN.
        try {
            type = SuggestionItemType.valueOf(jsonObject.get("suggestion").getAsString().toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            type = null;
        }
        if (type == null) {
            type = SuggestionItemType.UNKNOWN;
        }

        Gson gson;
        // The Gson setup depends on the API level. Above 22 it registers boolean adapters,
        // excludes fields by modifier and keeps nulls; otherwise it also registers long adapters.
        // A new Gson is built for every item deserialized.
        if (AppUtils.isAboveApi22()) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                    .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                    .excludeFieldsWithModifiers(16, 128, 8)
                    .serializeNulls()
                    .create();
        } else {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Long.class, new LongTypeAdapter())
                    .registerTypeAdapter(long.class, new LongTypeAdapter())
                    .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                    .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                    .create();
        }

        Podcast podcast = null;
        Radio radio = null;
        AudioPlaylist playlist = null;
        Audio audio = null;

        // Only AUDIO, PODCAST, RADIO and LIST read the "object" key. Every other type, including
        // UNKNOWN, yields an item with no content.
        switch (type) {
            case AUDIO:
                audio = gson.fromJson(jsonObject.get("object"), Audio.class);
                break;
            case PODCAST:
                podcast = gson.fromJson(jsonObject.get("object"), Podcast.class);
                break;
            case RADIO:
                radio = gson.fromJson(jsonObject.get("object"), Radio.class);
                break;
            case LIST:
                playlist = gson.fromJson(jsonObject.get("object"), AudioPlaylist.class);
                break;
        }

        return new SuggestionItem(type, podcast, radio, playlist, audio);
    }
    //endregion

    @Override
    public int hashCode() {
        // Combines the type's hash with the content id, so equal items (same type and id) get
        // equal hashes.
        return (int) (this.type.hashCode() + this.getItemId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SuggestionItem suggestion = (SuggestionItem) o;

        // Equality ignores every content field except the id chosen by getItemId.
        return type == suggestion.type && getItemId() == suggestion.getItemId();
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public void setPlaylist(AudioPlaylist playlist) {
        this.playlist = playlist;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    public void setType(SuggestionItemType type) {
        this.type = type;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public Radio getRadio() {
        return radio;
    }

    public SuggestionItemType getType() {
        return type;
    }

    //region parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1. The Parcel constructor must read in this same order.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.podcast, flags);
        dest.writeParcelable(this.radio, flags);
        dest.writeParcelable(this.playlist, flags);
        dest.writeParcelable(this.audio, flags);
    }

    protected SuggestionItem(Parcel in) {
        int tmpType = in.readInt();
        // The type is restored by ordinal, so reordering or inserting constants in
        // SuggestionItemType changes what previously written parcels decode to.
        this.type = tmpType == -1 ? null : SuggestionItemType.values()[tmpType];
        // Each content is read with its own class loader, in the same order writeToParcel wrote
        // them.
        this.podcast = in.readParcelable(Podcast.class.getClassLoader());
        this.radio = in.readParcelable(Radio.class.getClassLoader());
        this.playlist = in.readParcelable(AudioPlaylist.class.getClassLoader());
        this.audio = in.readParcelable(Audio.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild single items and item arrays from a Parcel.
     */
    public static final Creator<SuggestionItem> CREATOR = new Creator<SuggestionItem>() {
        @Override
        public SuggestionItem createFromParcel(Parcel source) {
            return new SuggestionItem(source);
        }

        @Override
        public SuggestionItem[] newArray(int size) {
            return new SuggestionItem[size];
        }
    };
    //endregion
}
