/*
 * Two storage event values, NOT_ENOUGH_STORAGE and INTERNAL_STORAGE, with no data of their own.
 */
package com.galtetro.app.model;

public enum EnoughStorageEvent {
    NOT_ENOUGH_STORAGE, INTERNAL_STORAGE
}
