package com.galtetro.app.util

import com.galtetro.app.data.filter.model.FilterItem
import com.galtetro.app.model.search.LanguageFilter
import com.galtetro.app.topic.data.model.Category

/** A category as a filter choice: its title shown, its id sent. */
fun Category.categoryToFilterItem(): FilterItem = FilterItem(getTitle(), id.toString())

/** A language of the search results as a filter choice: its name shown, its id sent. */
fun LanguageFilter.languageFilterToItem(): FilterItem = FilterItem(name.orEmpty(), id?.toString().orEmpty())
