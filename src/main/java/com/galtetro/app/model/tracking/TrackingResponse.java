/*
 * Holds the result of a tracking request: a TrackingError, read from its code string, and a Stat,
 * both plain mutable fields.
 */
package com.galtetro.app.model.tracking;

import com.galtetro.app.model.Stat;

public class TrackingResponse {

    private TrackingError error;
    private Stat stat;

    public TrackingError getError() {
        return error;
    }
    public Stat getStat() {
        return stat;
    }

    public void setError(TrackingError error) {
        this.error = error;
    }

    public void setStat(Stat stat) {
        this.stat = stat;
    }

}
