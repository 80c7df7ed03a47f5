/*
 * Stand-in for the Cast Companion Library (CCL 1, never published to a registry) CastException (own code).
 */
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class CastException extends Exception {
    public CastException() {
        super("CastException");
    }
}
