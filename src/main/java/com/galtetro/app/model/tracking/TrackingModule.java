package com.galtetro.app.model.tracking;

/**
 * Define the different modules a tracked element can come from
 */
public enum
        TrackingModule {

    /**
     * toString returns these lowercase values, not the constant names. CATEGORY prints as
     * "categories", not "category".
     */
    GALLERY("gallery"),
    PODCAST("podcast"),
    RADIO("radio"),
    CATEGORY("categories"),
    AUDIOS("audios"),;

    private final String value;

    TrackingModule(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
