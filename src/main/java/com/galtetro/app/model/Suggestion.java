package com.galtetro.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One of the user's suggestion sources as getSuggestionSources lists them: a favourite topic
 * (type CATEGORY) or a subscribed podcast (type SUBSCRIPTION), with its title and image.
 */
public class Suggestion {

    @SerializedName("id")
    private long id;

    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    @SerializedName("image")
    private String image;

    public long getId() {
        return id;
    }

    /** A SuggestionType name (CATEGORY, SUBSCRIPTION...). */
    public String getType() {
        return type;
    }
}
