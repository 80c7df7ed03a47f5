/*
 * Stand-in for Firebase A/B Testing's AbtException (firebase-abt is not served by any registry;
 * own code).
 */
package com.google.firebase.abt;

public class AbtException extends Exception {
    public AbtException(String message) {
        super(message);
    }
}
