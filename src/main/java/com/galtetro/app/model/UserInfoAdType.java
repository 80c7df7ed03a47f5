/*
 * Ad types that Gson reads from the JSON strings "AUDIO" and "DISPLAY".
 */
package com.galtetro.app.model;

import com.google.gson.annotations.SerializedName;

public enum UserInfoAdType {

    @SerializedName("AUDIO") AUDIO,
    @SerializedName("DISPLAY") DISPLAY;
}
