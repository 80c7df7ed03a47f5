/*
 * Stand-in for the Cast Companion Library (CCL 1, never published to a registry) TransientNetworkDisconnectionException (own code).
 */
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
    public TransientNetworkDisconnectionException() {
        super("TransientNetworkDisconnectionException");
    }
}
