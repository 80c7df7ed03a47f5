/*
 * Holds a connection status together with either a typed item list or a single
 * UploadEditAudioJob.Response. Each subclass picks the constructor that matches what it carries.
 * Any field the chosen constructor does not set stays null, so consumers should only read the
 * getter that fits the event type.
 */
package com.galtetro.app.record.bus;

import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.record.parse.UploadEditAudioJob;

import java.util.ArrayList;

/**
 * Generic class that represents the response of an operation with the server (upload, delete, etc)
 */
public class ResponseServerEvent<T> {

    private ConnectionStatus mStatus;
    private ArrayList<T> mItems;
    private UploadEditAudioJob.Response response;

    public ResponseServerEvent(ConnectionStatus status, ArrayList<T> items) {
        mStatus = status;
        mItems = items;
    }

    public ResponseServerEvent(ConnectionStatus status, UploadEditAudioJob.Response response) {
        mStatus = status;
        this.response = response;
    }

    /**
     * This constructor leaves the status null, so getStatus returns null for events built this
     * way.
     */
    public ResponseServerEvent(UploadEditAudioJob.Response response) {
        this.response = response;
    }

    public UploadEditAudioJob.Response getResponse() {
        return response;
    }

    public ConnectionStatus getStatus() {
        return mStatus;
    }

    public void setStatus(ConnectionStatus status) {
        mStatus = status;
    }

    public ArrayList<T> getItems() {
        return mItems;
    }

    public void setItems(ArrayList<T> items) {
        mItems = items;
    }
}
