/*
 * Server state read through Gson: UP and DOWN map from those JSON strings, and ERROR from its
 * constant name.
 */
package com.galtetro.app.model;

import com.google.gson.annotations.SerializedName;

public enum ServerStatus {

    @SerializedName("UP")
    UP,
    @SerializedName("DOWN")
    DOWN,
    ERROR;
}
