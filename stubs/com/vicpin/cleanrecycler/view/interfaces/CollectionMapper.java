/*
 * Stand-in for vicpin's cleanrecycler CollectionMapper (not served by any registry; own code):
 * maps the whole list of data entities at once.
 */
package com.vicpin.cleanrecycler.view.interfaces;

import java.util.List;

public abstract class CollectionMapper<ViewEntity, DataEntity> extends Mapper<ViewEntity, DataEntity> {
    public abstract List<ViewEntity> doTransform(List<DataEntity> items);

    @Override
    public final List<ViewEntity> transformAll(List<DataEntity> items) {
        return doTransform(items);
    }
}
