/*
 * Stand-in for the Cast Companion Library (CCL 1, never published to a registry) NoConnectionException (own code).
 */
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class NoConnectionException extends Exception {
    public NoConnectionException() {
        super("NoConnectionException");
    }
}
