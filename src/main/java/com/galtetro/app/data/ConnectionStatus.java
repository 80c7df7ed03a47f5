package com.galtetro.app.data;

/** Outcome of an old server call, carried by the bus events. */
public enum ConnectionStatus {
    SUCCESS, ERROR
}
