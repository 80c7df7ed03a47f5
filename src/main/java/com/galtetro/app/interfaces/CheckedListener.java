package com.galtetro.app.interfaces;

import com.galtetro.app.mgmt.MultiManager;

/** A parent whose children register to hear when the multi-select footer unchecks everything. */
public interface CheckedListener {
    void addUncheckedListener(MultiManager.OnUncheckListener listener);

    void removeUncheckedListener(MultiManager.OnUncheckListener listener);
}
