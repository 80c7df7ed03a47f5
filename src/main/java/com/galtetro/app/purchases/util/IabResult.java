package com.galtetro.app.purchases.util;

/**
 * The outcome of an in-app billing operation: the billing response code and its message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() { return message; }
}
