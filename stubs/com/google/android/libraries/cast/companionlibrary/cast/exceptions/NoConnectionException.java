/*
 * Stand-in for the Cast Companion Library (CCL 2, not served by any registry) NoConnectionException (own code).
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class NoConnectionException extends Exception {
    public NoConnectionException() {
        super("NoConnectionException");
    }
}
