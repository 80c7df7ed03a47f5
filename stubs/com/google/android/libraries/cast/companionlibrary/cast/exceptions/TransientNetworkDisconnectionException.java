/*
 * Stand-in for the Cast Companion Library (CCL 2, not served by any registry) TransientNetworkDisconnectionException (own code).
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
    public TransientNetworkDisconnectionException() {
        super("TransientNetworkDisconnectionException");
    }
}
