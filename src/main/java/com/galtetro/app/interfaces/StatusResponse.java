package com.galtetro.app.interfaces;

import com.galtetro.app.model.ResponseStatus;

/**
 * An answer of the old job API (GaltetroJob, PersistableGaltetroJob) that the job stamps with how
 * the call ended (SUCCESS, ERROR, CONNECTION_ERROR) before posting it to its listeners.
 */
public interface StatusResponse {
    void setStatus(ResponseStatus status);
}
