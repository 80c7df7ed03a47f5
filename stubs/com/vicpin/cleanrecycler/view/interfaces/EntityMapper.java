/*
 * Stand-in for vicpin's cleanrecycler item mapper (not served by any registry; own code): maps
 * each data entity, with its index, to one view entity.
 */
package com.vicpin.cleanrecycler.view.interfaces;

import java.util.ArrayList;
import java.util.List;

public abstract class EntityMapper<ViewEntity, DataEntity> extends Mapper<ViewEntity, DataEntity> {
    public abstract ViewEntity doTransform(int index, DataEntity entity);

    @Override
    public final List<ViewEntity> transformAll(List<DataEntity> items) {
        List<ViewEntity> out = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) out.add(doTransform(i, items.get(i)));
        return out;
    }
}
