/*
 * Lists the four kinds of suggestion source.
 */
package com.galtetro.app.model;

public enum SuggestionType {
    MOST_LISTENED, SUBSCRIPTION, CATEGORY, LIKED
}
