/*
 * Carries only a ConnectionStatus with no item list, and the status can be replaced after
 * construction through the setter.
 */
package com.galtetro.app.bus;

import com.galtetro.app.data.ConnectionStatus;

public class SubscriptionToDownloadEvent {

    private ConnectionStatus mConnectionStatus;

    public SubscriptionToDownloadEvent(ConnectionStatus connectionStatus){
        mConnectionStatus = connectionStatus;
    }

    public ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.mConnectionStatus = connectionStatus;
    }
}
