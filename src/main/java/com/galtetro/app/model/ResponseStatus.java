/*
 * Request states, each tagged with an integer code: 0, -1, 2 and 3.
 */
package com.galtetro.app.model;

public enum ResponseStatus {
    SUCCESS(0),
    ERROR(-1),
    INPROGRESS(2),
    CONNECTION_ERROR(3);

    int status;
    ResponseStatus(int code){
        this.status = code;
    }
}
