/*
 * Lists the two playback engines and maps each to a fixed position: NATIVE is 0 and EXOPLAYER is
 * 1.
 */
package com.galtetro.app.model;

public enum PlaybackEngine {
    NATIVE, EXOPLAYER;

    public static int positionOf(PlaybackEngine playbackEngine) {
        switch (playbackEngine) {
            case NATIVE:
                return 0;
            case EXOPLAYER:
                return 1;
        }
        return 0;
    }
}
