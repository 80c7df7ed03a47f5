/*
 * Lists the kinds of filter; Filter parcels store a constant by its name and restore it with
 * valueOf.
 */
package com.galtetro.app.data.filter.model

enum class FilterType {
    ORDER_FILTER,
    DURATION_FILTER,
    DATE_FILTER,
    READ_FILTER,
    LANGUAGE_FILTER,
    COUNTRY_FILTER,
    DYNAMIC_SUBCATEGORY_FILTER_BY_SEARCH,
    DYNAMIC_SUBCATEGORY_FILTER_BY_SUSCRIPTION,
    SUBCATEGORY_FILTER,
    EXPLORE_PODCAST_FILTER
}
