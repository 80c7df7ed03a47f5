package com.galtetro.app.model.tracking;

/**
 * The kind of object a stored TrackingEvent refers to, written in the stored row by its value.
 */
public enum ObjectType {

    AUDIO("audio"),
    PODCAST("podcast"),
    RADIO("radio"),;

    private final String value;

    ObjectType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
