package com.galtetro.app.listener;

import com.galtetro.app.model.Category;

/** A tap on one of the home's section categories, with its position in the row. */
public interface CategoryClickListener {
    void onClick(Category category, int position);
}
