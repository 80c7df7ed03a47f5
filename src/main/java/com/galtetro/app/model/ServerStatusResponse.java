package com.galtetro.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's availability ("status": UP or DOWN) and the text to show while it is down.
 * ServerStatusJob builds an ERROR one itself when the status can't be fetched.
 */
public class ServerStatusResponse {

    @SerializedName("status")
    private ServerStatus status;

    @SerializedName("message")
    private String message;

    public ServerStatusResponse(ServerStatus status, String message) {
        this.status = status;
        this.message = message;
    }

    public ServerStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
