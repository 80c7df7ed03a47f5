/*
 * Four constants for the kind of a last-search entry: podcast, radio, search or none.
 */
package com.galtetro.app.search.data.model;

public enum LastSearchItemType {
    PODCAST, RADIO, SEARCH, NONE
}
