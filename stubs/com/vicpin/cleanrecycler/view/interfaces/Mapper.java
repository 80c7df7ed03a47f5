/*
 * Stand-in for vicpin's cleanrecycler mapper base (not served by any registry; own code): turns
 * data entities into view entities for a CleanRecyclerView, and is told the list it last showed.
 */
package com.vicpin.cleanrecycler.view.interfaces;

import java.util.Collections;
import java.util.List;

public abstract class Mapper<ViewEntity, DataEntity> {
    private List<ViewEntity> currentData = Collections.emptyList();

    public List<ViewEntity> getCurrentData() {
        return currentData;
    }

    public void setCurrentData(List<ViewEntity> currentData) {
        this.currentData = currentData;
    }

    /** The view entities of a list of data entities. */
    public abstract List<ViewEntity> transformAll(List<DataEntity> items);
}
