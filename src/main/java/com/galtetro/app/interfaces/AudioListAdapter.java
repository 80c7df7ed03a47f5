package com.galtetro.app.interfaces;

import java.util.List;

/**
 * A list adapter whose rows (audios) can be checked for a multiple-selection action.
 *
 * @param <T> the type of the rows
 */
public interface AudioListAdapter<T> {

    void setItemChecked(int position, boolean checked);

    int getCheckedCount();

    /** The checked rows, in list order. */
    List<T> getCheckedItems();

    void clearChecked();

    /** Number of rows. */
    int getCount();
}
