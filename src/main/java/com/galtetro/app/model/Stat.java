/*
 * Response status that Gson reads from "ok", "error" or "no news"; CONNECTION_ERROR has no JSON
 * name, so Gson matches it by its constant name.
 */
package com.galtetro.app.model;

import com.google.gson.annotations.SerializedName;

public enum Stat {
    @SerializedName("ok")OK,
    @SerializedName("error")ERROR,
    @SerializedName("no news")NO_NEWS,
    CONNECTION_ERROR;
}
