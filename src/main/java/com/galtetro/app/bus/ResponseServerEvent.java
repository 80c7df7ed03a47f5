/*
 * Pairs a ConnectionStatus with a list of result items of type T. Subclasses fix T, and both
 * values can be changed later through the setters.
 */
package com.galtetro.app.bus;

import com.galtetro.app.data.ConnectionStatus;

import java.util.ArrayList;

public class ResponseServerEvent<T> {

    private ConnectionStatus mStatus;
    private ArrayList<T> mItems;

    /**
     * The list reference is stored as given, not copied, so later changes the caller makes to it
     * show through getItems.
     */
    public ResponseServerEvent(ConnectionStatus status, ArrayList<T> items){
        mStatus = status;
        mItems = items;
    }

    public ConnectionStatus getStatus() {
        return mStatus;
    }

    public void setStatus(ConnectionStatus status) {
        this.mStatus = status;
    }

    public ArrayList<T> getItems() {
        return mItems;
    }

    public void setItems(ArrayList<T> items) {
        this.mItems = items;
    }
}
