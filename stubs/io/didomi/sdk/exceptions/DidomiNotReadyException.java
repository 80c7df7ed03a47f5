/*
 * Stand-in for Didomi's DidomiNotReadyException (the Didomi consent SDK is not served by any
 * registry; own code). The stand-in SDK is always ready, so nothing throws it.
 */
package io.didomi.sdk.exceptions;

public class DidomiNotReadyException extends Exception {
    public DidomiNotReadyException() {
        super("Didomi is not ready");
    }
}
