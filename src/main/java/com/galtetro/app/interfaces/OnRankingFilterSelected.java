package com.galtetro.app.interfaces;

import com.galtetro.app.data.Category;

/** The category picked in the ranking filter dialog; null when the filter is cleared. */
public interface OnRankingFilterSelected {
    void onFilterSelected(Category category);
}
