/*
 * Stand-in for Google Nearby's messages.MessageListener (not served by any registry; own code).
 */
package com.google.android.gms.nearby.messages;

public abstract class MessageListener {
    public void onFound(Message message) {
    }

    public void onLost(Message message) {
    }
}
