package com.galtetro.app.interfaces;

import com.galtetro.app.mgmt.MultiManager;

/**
 * A host (activity or parent fragment) that owns the multi-select footer of its lists: the
 * children borrow its MultiManager and ask it to play the one audio selected.
 */
public interface OnMultiManager {
    MultiManager obtainMultiManager();

    void setMultiManager(MultiManager multimgr);

    void playOneAudio();
}
