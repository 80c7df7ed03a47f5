/*
 * Holds the result of a podcast tracking request: a PodcastTrackingError, read from its code
 * string, and a Stat, exposed through plain getters and setters.
 */
package com.galtetro.app.model.tracking.podcast;

import com.galtetro.app.model.Stat;

public class PodcastTrackingResponse {

    private PodcastTrackingError error;
    private Stat stat;

    public PodcastTrackingError getError() {
        return error;
    }

    public Stat getStat() {
        return stat;
    }

    public void setError(PodcastTrackingError error) {
        this.error = error;
    }

    public void setStat(Stat stat) {
        this.stat = stat;
    }
}
