/*
 * Stand-in for Google Nearby's messages.Messages (not served by any registry; own code).
 */
package com.google.android.gms.nearby.messages;

import android.content.Intent;

public interface Messages {
    /** Hands the messages a Nearby background-subscription intent carries to the listener. */
    void handleIntent(Intent intent, MessageListener listener);
}
