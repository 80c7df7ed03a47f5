package com.galtetro.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the old API's user answers (Login...): the id of the user or item the call returned.
 */
public class ServerServiceResponse {

    @SerializedName("id")
    protected Long id;

    public Long getId() {
        return id;
    }
}
