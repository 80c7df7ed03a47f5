package com.galtetro.app.listener;

/**
 * The selection of the home's suggestion rows changed at the given position; the adapter reports
 * it with onSelectionChanged, the host implements onSuggestionSelected.
 */
public interface SuggestionSelectionListener {
    void onSuggestionSelected(int position);

    default void onSelectionChanged(int position) {
        onSuggestionSelected(position);
    }
}
