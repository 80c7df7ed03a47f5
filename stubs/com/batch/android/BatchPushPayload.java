/*
 * Stand-in for the Batch SDK's BatchPushPayload (not served by any registry; own code): the
 * Batch part of a push's extras (the "batchPushPayload" bundle); a landing message is present
 * when that bundle holds a "landing" bundle.
 */
package com.batch.android;

import android.os.Bundle;

import com.batch.android.l.a.BatchMessage;

public class BatchPushPayload {
    static final String EXTRA = "batchPushPayload";

    public static class ParsingException extends Exception {
        public ParsingException(String message) {
            super(message);
        }
    }

    private final Bundle payload;

    private BatchPushPayload(Bundle payload) {
        this.payload = payload;
    }

    public static BatchPushPayload payloadFromBundle(Bundle extras) throws ParsingException {
        Bundle payload = extras == null ? null : extras.getBundle(EXTRA);
        if (payload == null) throw new ParsingException("No Batch push payload");
        return new BatchPushPayload(payload);
    }

    public boolean hasLandingMessage() {
        return payload.getBundle("landing") != null;
    }

    public BatchMessage getLandingMessage() {
        Bundle landing = payload.getBundle("landing");
        return landing == null ? null : new BatchMessage(landing);
    }
}
