/*
 * Stand-in for com.adapters.recycler's AdapterDataListener (no registry serves this library; own
 * code): told how many items the adapter holds after each change.
 */
package com.adapters.recycler.listeners;

public interface AdapterDataListener {
    default void onDataChanged(int itemCount) {
    }
}
