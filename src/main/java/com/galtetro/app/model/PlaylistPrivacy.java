/*
 * Maps playlist privacy between the JSON strings 0 to 2, their int values and positions in a view.
 */
package com.galtetro.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * 0 - Public
 * 1 - Private
 * 2 - Hidden
 * */

public enum PlaylistPrivacy {

    @SerializedName("0")
    PUBLIC(0),

    @SerializedName("1")
    PRIVATE(1),

    @SerializedName("2")
    HIDDEN(2);

    private int value;
    PlaylistPrivacy(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any value outside 0 to 2.
     */
    public static PlaylistPrivacy get(int value) {
        for (PlaylistPrivacy privacy : PlaylistPrivacy.values()) {
            if (privacy.getValue() == value)
                return privacy;
        }
        return null;
    }

    /**VIEW > Enum*/
    public static PlaylistPrivacy getFromViewPosition(int viewPosition) {
        // View order differs from value order: position 0 gives PRIVATE (value 1), 1 gives HIDDEN
        // (value 2), and any other position gives PUBLIC (value 0).
        if(viewPosition == 0) return PRIVATE;
        else if (viewPosition == 1) return HIDDEN;
        else return PUBLIC;
    }
}
