/*
 * Stand-in for the Batch SDK's internal BeaconSetup (com.batch.android.g.a, not served by any
 * registry; own code): beacon triggers come from Batch's servers, which are not reached, so
 * setup loads an empty trigger list.
 */
package com.batch.android.g.a;

import android.content.Context;

import com.batch.android.g.a.a.BeaconManager;

import java.util.Collections;

public final class BeaconSetup {
    private BeaconSetup() {
    }

    public static boolean canSetup(Context context) {
        return true;
    }

    public static void setup(Context context) {
        BeaconManager.getInstance().setTriggers(Collections.emptyList());
    }
}
