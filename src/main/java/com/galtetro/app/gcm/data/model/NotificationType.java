/*
 * Lists the push notification kinds; Gson maps each JSON value to the constant whose
 * SerializedName matches, and a value that matches none is read as null.
 */
package com.galtetro.app.gcm.data.model;

import com.google.gson.annotations.SerializedName;

public enum NotificationType {

    @SerializedName("SUBSCRIPTION") SUBSCRIPTION,
    @SerializedName("AUDIO") AUDIO,
    @SerializedName("PODCAST") PODCAST,
    @SerializedName("RADIO") RADIO,
    @SerializedName("RANKING") RANKING,
    @SerializedName("HOME") HOME,
    @SerializedName("MESSAGE") MESSAGE,
    @SerializedName("LIST") LIST,
    @SerializedName("SURPRISE") SURPRISE,
    @SerializedName("MAGAZINE") MAGAZINE,
    @SerializedName("TOPICS") TOPICS,
    @SerializedName("DAILYMIX") DAILYMIX,
    /**
     * The only constant whose JSON name differs from its own name: the payload value is "COMMENT".
     */
    @SerializedName("COMMENT") COMMENTS,
    @SerializedName("COMMENTS_PODCAST") COMMENTS_PODCAST,
    @SerializedName("COMMENTS_AUDIO") COMMENTS_AUDIO,
    @SerializedName("POST") POST,

}
