/*
 * Lists suggestion kinds; their declaration order is their parcel encoding.
 */
package com.galtetro.app.model.search;

public enum SuggestionItemType {
    PODCAST,
    RADIO,
    LIST,
    AUDIO,
    LOADING,
    EMPTY,
    UNKNOWN
}
