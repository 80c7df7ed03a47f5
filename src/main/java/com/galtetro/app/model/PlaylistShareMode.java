/*
 * Maps the collaboration mode between the JSON strings 0 and 1, their int values and positions in
 * a view.
 */
package com.galtetro.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * 0 - Not collaborative
 * 1 - Collaborative
 * */
public enum  PlaylistShareMode {

    @SerializedName("0")
    NO_COLLABORATIVE(0),

    @SerializedName("1")
    COLLABORATIVE(1);

    private int value;

    PlaylistShareMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any value other than 0 or 1.
     */
    public static PlaylistShareMode get(int value) {
        for (PlaylistShareMode shareMode : PlaylistShareMode.values()) {
            if (shareMode.getValue() == value)
                return shareMode;
        }
        return null;
    }

    /**VIEW > ENUM*/
    public static PlaylistShareMode getFromViewPosition(int viewPosition) {
        // Here view position matches value: 0 gives NO_COLLABORATIVE, and any other position,
        // negative included, gives COLLABORATIVE.
        if(viewPosition == 0) return NO_COLLABORATIVE;
        else return COLLABORATIVE;
    }

}
