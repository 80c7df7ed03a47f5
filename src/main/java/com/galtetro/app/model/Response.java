/*
 * A status reply carrying an error code, a ResponseStatus and a Stat. setStatus fulfils the
 * StatusResponse contract, and the other fields have plain getters and setters.
 */
package com.galtetro.app.model;

import com.galtetro.app.model.Stat;

import com.galtetro.app.interfaces.StatusResponse;

public class Response implements StatusResponse {

    String errorcode;

    ResponseStatus status;
    Stat stat;

    public String getErrorcode() {
        return errorcode;
    }

    public Stat getStat() {
        return stat;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public void setStat(Stat stat) {
        this.stat = stat;
    }

    @Override
    public void setStatus(ResponseStatus status) {
        this.status = status;
    }
}
