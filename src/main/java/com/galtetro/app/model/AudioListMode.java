/*
 * Modes an audio list can be in: normal, delete, reorder or multi.
 */
package com.galtetro.app.model;

public enum AudioListMode {

    NORMAL,
    DELETE,
    REORDER,
    MULTI
}
