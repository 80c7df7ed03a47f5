/*
 * Stand-in for the older vicpin cleanrecyclerview CollectionMapper (not served by any registry;
 * own code): the cleanrecycler CollectionMapper under this version's name.
 */
package com.vicpin.cleanrecyclerview.view.interfaces;

public abstract class CollectionMapper<ViewEntity, DataEntity>
        extends com.vicpin.cleanrecycler.view.interfaces.CollectionMapper<ViewEntity, DataEntity> {
}
