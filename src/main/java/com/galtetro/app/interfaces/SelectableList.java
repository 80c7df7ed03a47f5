package com.galtetro.app.interfaces;

import java.util.List;

/** A list adapter whose rows can be selected for a multi-select action. */
public interface SelectableList<T> {
    void setItemSelected(int position, boolean selected);

    List<T> getSelectedItems();

    void clearSelection();

    int getSelectedCount();
}
