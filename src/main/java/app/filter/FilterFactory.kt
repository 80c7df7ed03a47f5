/*
 * Builds the Filter lists that list and search screens show, and reads the user's choice back out
 * of them. Each public create method assembles a fresh list from private build helpers. Each
 * helper makes one Filter with a localized title, a FilterType and, in most cases, FilterItems
 * whose first entry is preselected. The companion's savedFilters map holds the last filters per
 * type for the whole process: saveFilters writes to it, and getDefaultFilters reads the
 * subcategory entry, falling back to a newly built filter. The getSelected methods find the first
 * filter of a given type in a list and turn its selection into a Category, a String or an Int.
 */
package app.filter

import android.content.Context
import com.google.gson.Gson
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterItem
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.app.model.AudioDate
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.util.toFilterItem
import com.galtetro.core.user.UserPreferences
import com.galtetro.app.model.UserCountry

/**
 * Factory for the filter sets shown in lists and searches.
 */
class FilterFactory {

    /**
     * Every member lives in the companion, so callers use the class directly and savedFilters is
     * one shared map rather than one per instance.
     */
    companion object {

        /** Filters last applied per type, kept for the app's process. */
        private val savedFilters = mutableMapOf<FilterType, List<Filter>>()

        /**
         * Remember the filters applied for a type (e.g. an audiobook list's subcategory filters).
         */
        fun saveFilters(type: FilterType, filters: List<Filter>) {
            // Copying into a new ArrayList means later adds or removals on the caller's list don't
            // change what is stored. The Filter objects themselves are still shared, so changing a
            // stored Filter's items or selection also changes the saved state.
            savedFilters[type] = ArrayList(filters)
        }

        /**
         * The subcategory filters last saved, or a fresh subcategory filter with all subcategories.
         */
        fun getDefaultFilters(context: Context): List<Filter> =
            savedFilters[FilterType.SUBCATEGORY_FILTER] ?: createSubcategoryFilters(context)

        /**
         * Create filters for exploring audios.
         */
        fun createExploreFilters(context: Context): ArrayList<Filter> {
            val filters = arrayListOf<Filter>()

            // The order filter's initial selection comes from the stored audio filter preference,
            // so UserPreferences is read each time this list is built.
            val orderFilter = buildExploreOrderFilter(context)
            val durationFilter = buildDurationFilter(context)
            val dateFilter = buildDateFilter(context)

            // The list order is order, duration, then date. getPlusFilters appends the full
            // subcategory filter to this same list, so that filter ends up fourth.
            filters.add(orderFilter)
            filters.add(durationFilter)
            filters.add(dateFilter)

            return filters
        }

        /**
         * Create filters for the Plus explore pages: the explore filters plus all subcategories.
         */
        fun getPlusFilters(context: Context): ArrayList<Filter> =
            createExploreFilters(context).apply { add(buildFullSubcategoryFilter(context)) }

        /**
         * Create filters for the episodes of a podcast.
         */
        fun createPodcastFilters(context: Context, url: String?, podcastName: String): ArrayList<Filter> {
            val filters = arrayListOf<Filter>()
            // One duration filter is built up front and added in whichever branch runs.
            val durationFilter = buildDurationFilter(context)

            // With a url, the list is order, read, duration, then a subcategory filter keyed on
            // the url. Without one, it is order, duration, then a subcategory filter keyed on
            // podcastName, with no read filter. Example: url = null and podcastName = "X" give
            // three filters, the last with dynamicTerm "X".
            if (url != null) {
                filters.add(buildOrderFilter(context))
                // This read filter preselects the item with id "-1". createEpisodeFilters uses
                // buildUnreadFirstFilter instead, which preselects id "1".
                filters.add(buildReadFilter(context))
                filters.add(durationFilter)
                filters.add(buildDynamicSubcategoryBySubscriptionFilter(context, url))
            } else {
                filters.add(buildSubscriptionOrderFilter(context))
                filters.add(durationFilter)
                filters.add(buildDynamicSubcategoryBySearchFilter(context, podcastName))
            }

            return filters
        }

        /**
         * Create filters specifically for exploring categories by country.
         */
        fun createCountryFilters(context: Context, categoryId: String, country: UserCountry): ArrayList<Filter> {
            // The list holds only the country filter, which carries its selection in fields rather
            // than in items.
            return arrayListOf<Filter>().apply {
                add(buildCountryFilter(context, categoryId, country))
            }
        }

        /**
         * Create filters for the episodes of the user's subscriptions.
         */
        fun createEpisodeFilters(context: Context, url: String? = null): ArrayList<Filter> {
            val filters = arrayListOf<Filter>()

            val orderFilter = buildOrderFilter(context)
            val durationFilter = buildDurationFilter(context)
            // url defaults to null, in which case the subcategory filter's dynamicTerm is null.
            val subcategoryFilter = buildDynamicSubcategoryBySubscriptionFilter(context, url)
            val readFilter = buildUnreadFirstFilter(context)

            filters.add(orderFilter)   //Ordenar: más recientes
            filters.add(readFilter)   //Leídos
            filters.add(durationFilter)            //Duración
            filters.add(subcategoryFilter)         //Categoria y subcategorias

            return filters
        }

        /**
         * Create basic category filter.
         */
        fun createCategoryFilters(context: Context): List<Filter> {
            return ArrayList<Filter>().apply {
                // Passing an empty category list yields a SUBCATEGORY_FILTER holding only the
                // "all" item.
                add(buildCategoryFilter(context, listOf()))
            }
        }

        /**
         * Create a duration filter and, when categories are given, a filter with those categories.
         */
        fun createFiltersWithCategories(context: Context, categories: List<Category>?): ArrayList<Filter> {
            val filters = arrayListOf<Filter>()

            // Add duration filter
            filters.add(buildDurationFilter(context))

            // Add category filter if categories provided
            if (!categories.isNullOrEmpty()) {
                // Null and empty category lists both skip this step, so the result then holds only
                // the duration filter.
                filters.add(buildCategoryFilter(context, categories))
            }

            return filters
        }

        /**
         * Create subcategory filter with all subcategories.
         */
        fun createSubcategoryFilters(context: Context): ArrayList<Filter> {
            // Returns a new one-element list on every call; the result is not stored in
            // savedFilters.
            return arrayListOf<Filter>().apply {
                add(buildFullSubcategoryFilter(context))
            }
        }

        /**
         * Create subcategory filter list with all subcategories.
         */
        fun createSubcategoryFilterList(context: Context): ArrayList<Filter> {
            return arrayListOf<Filter>().apply {
                add(buildFullSubcategoryFilter(context))
            }
        }

        /**
         * Create filters for exploring podcasts.
         */
        fun createExplorePodcastFilters(context: Context): ArrayList<Filter> {
            val filters = arrayListOf<Filter>()

            // Unlike the other order filters, this one passes no selectedItemId, so only the first
            // item's isSelected flag marks "ranking" as chosen.
            val orderFilter = Filter(
                context.getString(R.string.search_filter_ordenation),
                FilterType.EXPLORE_PODCAST_FILTER
            )
            // The string array needs at least three entries, or the index reads below throw.
            val filterItemName = context.resources.getStringArray(R.array.explore_podcast_filter)
            orderFilter.items.add(FilterItem(filterItemName[0], "ranking", true))
            orderFilter.items.add(FilterItem(filterItemName[1], "updated"))
            orderFilter.items.add(FilterItem(filterItemName[2], "created"))
            filters.add(orderFilter)
            return filters
        }

        // Create filters for a search
        fun createSearchFilters(context: Context, search: String): ArrayList<Filter> {
            val filters = arrayListOf<Filter>()

            val orderFilter = buildRecentOrderFilter(context)
            val durationFilter = buildDurationFilter(context)
            // The subcategory and language filters are both dynamic, carry the search text as
            // dynamicTerm and start with only their "all" item selected.
            val subcategoryFilter = buildDynamicSubcategoryBySearchFilter(context, search)
            val languageFilter = buildLanguageFilter(context, search)

            filters.add(orderFilter)
            filters.add(durationFilter)
            filters.add(subcategoryFilter)
            filters.add(languageFilter)

            return filters
        }

        private fun buildExploreOrderFilter(context: Context): Filter {
            // The first audio filter preference means "popular"
            val isPopular = UserPreferences(context, Gson()).audioFilter.ordinal == 0
            // Position, id and the items' flags all come from the same boolean, so they agree.
            // Example: a preference with ordinal 0 gives position 0, id "popular" and the first
            // item selected. Any other ordinal gives position 1, id "all" and the second item
            // selected.
            val filter = Filter(
                context.getString(R.string.filter_order_title),
                FilterType.ORDER_FILTER,
                selectedItemPosition = if (isPopular) 0 else 1,
                selectedItemId = if (isPopular) "popular" else "all"
            )
            // The string array must have at least two entries; its order must match the
            // "popular"/"all" ids assigned below.
            val filterItemName = context.resources.getStringArray(R.array.explore_filter_ordenation)
            filter.items.add(FilterItem(filterItemName[0], "popular", isPopular))
            filter.items.add(FilterItem(filterItemName[1], "all", !isPopular))
            return filter
        }

        private fun buildRecentOrderFilter(context: Context): Filter {
            // The first audio filter preference means "popular"
            val isPopular = UserPreferences(context, Gson()).audioFilter.ordinal == 0
            // Same selection rule as the explore order filter, except the second choice uses the
            // id "recent".
            val filter = Filter(
                context.getString(R.string.filter_order_title),
                FilterType.ORDER_FILTER,
                selectedItemPosition = if (isPopular) 0 else 1,
                selectedItemId = if (isPopular) "popular" else "recent"
            )
            val filterItemName = context.resources.getStringArray(R.array.explore_filter_ordenation)
            filter.items.add(FilterItem(filterItemName[0], "popular", isPopular))
            filter.items.add(FilterItem(filterItemName[1], "recent", !isPopular))
            return filter
        }

        private fun buildSubscriptionOrderFilter(context: Context): Filter {
            // "date" is preselected both through selectedItemId and through the first item's flag;
            // no selectedItemPosition is passed.
            val filter = Filter(
                context.getString(R.string.filter_order_title),
                FilterType.ORDER_FILTER,
                selectedItemId = "date"
            )
            // Needs at least three entries, matched by index to "date", "oldest" and "popular".
            val filterItemName = context.resources.getStringArray(R.array.my_subscriptions_filter_ordenation)
            filter.items.add(FilterItem(filterItemName[0], "date", true))
            filter.items.add(FilterItem(filterItemName[1], "oldest"))
            filter.items.add(FilterItem(filterItemName[2], "popular"))
            return filter
        }

        private fun buildOrderFilter(context: Context): Filter {
            // Builds the same three items with the same preselection as
            // buildSubscriptionOrderFilter, from the same string array.
            val filter = Filter(
                context.getString(R.string.filter_order_title),
                FilterType.ORDER_FILTER,
                selectedItemId = "date"
            )
            val filterItemName = context.resources.getStringArray(R.array.my_subscriptions_filter_ordenation)
            filter.items.add(FilterItem(filterItemName[0], "date", true))
            filter.items.add(FilterItem(filterItemName[1], "oldest"))
            filter.items.add(FilterItem(filterItemName[2], "popular"))
            return filter
        }

        private fun buildReadFilter(context: Context): Filter {
            val filter = Filter(context.getString(R.string.read_filter_title), FilterType.READ_FILTER)
            // The read item comes first with id "-1" and is selected; the unread item has id "1".
            filter.items.add(FilterItem(context.resources.getString(R.string.read_filter), "-1", true))
            filter.items.add(FilterItem(context.resources.getString(R.string.unread_filter), "1"))
            return filter
        }

        private fun buildUnreadFirstFilter(context: Context): Filter {
            val filter = Filter(context.getString(R.string.read_filter_title), FilterType.READ_FILTER)
            // Same two items as buildReadFilter in the reverse order, with the unread item ("1")
            // selected.
            filter.items.add(FilterItem(context.resources.getString(R.string.unread_filter), "1", true))
            filter.items.add(FilterItem(context.resources.getString(R.string.read_filter), "-1"))
            return filter
        }

        private fun buildFullSubcategoryFilter(context: Context): Filter {
            val filter = Filter(
                context.getString(R.string.search_filter_subcategory),
                FilterType.SUBCATEGORY_FILTER
            )
            // The "all" item is added before the subcategories, and getSubcategoryItems sorts only
            // its own list. "all" therefore stays at the top, and no real subcategory starts
            // selected.
            filter.items.add(FilterItem(context.getString(R.string.filter_subcategory_all), "-1", true))
            filter.items.addAll(getSubcategoryItems(context))
            return filter
        }

        /**
         * Adds no items. The current choice comes only from selectedItemId and selectedItemName,
         * built from the country's id as a string and its name, and the category id goes into
         * dynamicTerm.
         */
        private fun buildCountryFilter(context: Context, categoryId: String, country: UserCountry): Filter = Filter(
            context.getString(R.string.filter_change_country_title),
            FilterType.COUNTRY_FILTER,
            isDynamic = true,
            dynamicTerm = categoryId,
            selectedItemId = country.id.toString(),
            selectedItemName = country.name
        )

        private fun buildLanguageFilter(context: Context, dependsOn: String): Filter {
            val filter = Filter(
                context.getString(R.string.search_filter_language),
                FilterType.LANGUAGE_FILTER,
                isDynamic = true,
                dynamicTerm = dependsOn
            )
            // Only the "all languages" item is added here, with id "-1" and selected.
            filter.items.add(FilterItem(context.getString(R.string.search_all_languages), "-1", true))
            return filter
        }

        private fun buildDurationFilter(context: Context): Filter {
            val filter = Filter(
                context.getString(R.string.filter_duration_title),
                FilterType.DURATION_FILTER
            )
            // The array needs at least four entries. The item ids are strings, and the first one,
            // "-1", is selected by default.
            val filterItemName = context.resources.getStringArray(R.array.search_filter_duration_array)
            filter.items.add(FilterItem(filterItemName[0], "-1", true))
            filter.items.add(FilterItem(filterItemName[1], "10"))
            filter.items.add(FilterItem(filterItemName[2], "29"))
            filter.items.add(FilterItem(filterItemName[3], "30"))
            return filter
        }

        private fun buildDateFilter(context: Context): Filter {
            val filter = Filter(
                context.getString(R.string.filter_date_title),
                FilterType.DATE_FILTER
            )
            // The date ids are AudioDate constants converted with toString, so they carry whatever
            // those constants hold; the array needs at least five entries.
            val filterItemName = context.resources.getStringArray(R.array.explore_filter_date)
            filter.items.add(FilterItem(filterItemName[0], "-1", true))
            filter.items.add(FilterItem(filterItemName[1], AudioDate.DATE_TODAY.toString()))
            filter.items.add(FilterItem(filterItemName[2], AudioDate.DATE_WEEK.toString()))
            filter.items.add(FilterItem(filterItemName[3], AudioDate.DATE_MONTH.toString()))
            filter.items.add(FilterItem(filterItemName[4], AudioDate.DATE_YEAR.toString()))
            return filter
        }

        private fun buildDynamicSubcategoryBySearchFilter(context: Context, dependsOn: String): Filter {
            val filter = Filter(
                context.getString(R.string.search_filter_subcategory),
                FilterType.DYNAMIC_SUBCATEGORY_FILTER_BY_SEARCH,
                isDynamic = true,
                dynamicTerm = dependsOn
            )
            // Only the "all" item exists at creation; the search text in dynamicTerm is what this
            // filter depends on.
            filter.items.add(FilterItem(context.getString(R.string.filter_subcategory_all), "-1", true))
            return filter
        }

        /**
         * dependsOn may be null here, unlike the search variant, because createEpisodeFilters may
         * pass a null url.
         */
        private fun buildDynamicSubcategoryBySubscriptionFilter(context: Context, dependsOn: String?): Filter {
            val filter = Filter(
                context.getString(R.string.search_filter_subcategory),
                FilterType.DYNAMIC_SUBCATEGORY_FILTER_BY_SUSCRIPTION,
                isDynamic = true,
                dynamicTerm = dependsOn
            )
            filter.items.add(FilterItem(context.getString(R.string.filter_subcategory_all), "-1", true))
            return filter
        }

        private fun buildCategoryFilter(context: Context, categories: List<Category>): Filter {
            val filter = Filter(
                context.getString(R.string.search_filter_subcategory),
                FilterType.SUBCATEGORY_FILTER
            )
            // "all" is added before the category items are sorted, so it stays first whatever the
            // names are.
            filter.items.add(FilterItem(context.getString(R.string.filter_subcategory_all), "-1", true))
            val categoryItems = ArrayList<FilterItem>()
            for (category in categories) {
                // Each category is turned into an item through the toFilterItem extension; none of
                // them is marked selected here.
                categoryItems.add(category.toFilterItem())
            }
            // Sorting uses compareValues on the names, which is String natural order by character
            // code. So capitals sort before lower-case letters, and accented letters sort after
            // plain ones.
            if (categoryItems.size > 1) {
                categoryItems.sortWith(Comparator { first, second -> compareValues(first.name, second.name) })
            }
            filter.items.addAll(categoryItems)
            return filter
        }


        fun getSelectedCategory(type: FilterType, filters: List<Filter>): Category? {
            val category = Category()
            // Only the first filter of the given type is examined. Selection is read from the
            // items' isSelected flags, not from the filter's selectedItemId.
            val filter = filters.firstOrNull { it.type == type }
            val item = filter?.items?.firstOrNull { it.isSelected }

            // A missing filter, no selected item, or the clean-filter id all mean no category is
            // chosen.
            if (item == null || item.id == FilterItem.CLEAN_FILTER_ITEM_ID) {
                return null
            }

            // A non-numeric id makes toLong throw, and the catch returns null instead of a
            // half-filled Category. Example: a selected item with id "45" gives a Category with id
            // 45 and the item's name as its title.
            return try {
                category.id = item.id.toLong()
                category.set_title(item.name)
                category
            } catch (e: Exception) {
                null
            }
        }

        fun getSelectedItemId(type: FilterType, filters: List<Filter>): String? {
            // Unlike the other getters, this reads the filter's selectedItemId field rather than
            // scanning the items for isSelected. It reflects that field even if the item flags
            // were changed separately. A clean-filter id and a missing filter both give null.
            return filters.firstOrNull { it.type == type }
                ?.selectedItemId
                ?.takeIf { it != FilterItem.CLEAN_FILTER_ITEM_ID }
        }

        fun getSelectedItemIntId(type: FilterType, filters: List<Filter>): Int {
            val item = filters.firstOrNull { it.type == type }
                ?.items
                ?.firstOrNull { it.isSelected }

            // 0 stands for "no selection": a missing filter, no selected item, or the clean-filter
            // id all return it.
            if (item == null || item.id == FilterItem.CLEAN_FILTER_ITEM_ID) {
                return 0
            }

            // A non-numeric id also gives 0 through the catch. Example: a selected id of "10"
            // returns 10, while "abc" returns 0.
            return try {
                item.id.toInt()
            } catch (e: Exception) {
                0
            }
        }

        fun getSelectedIntOrNull(type: FilterType, filters: List<Filter>): Int? {
            val selectedId = getSelectedItemIntId(type, filters)
            // Turns the 0 sentinel into null. An item whose id really is "0" therefore also comes
            // back as null.
            return if (selectedId != 0) selectedId else null
        }

        /**
         * Returns the fixed set of subcategory items, with none preselected and no "all" entry.
         * They are sorted by their localized names, so the display order depends on the device
         * language while the ids stay the same.
         */
        fun getSubcategoryItems(context: Context): List<FilterItem> {
            val items = mutableListOf<FilterItem>()

            items.add(FilterItem(context.getString(R.string.subcategory_18), "18"))
            items.add(FilterItem(context.getString(R.string.subcategory_58), "58"))
            items.add(FilterItem(context.getString(R.string.subcategory_31), "31"))
            items.add(FilterItem(context.getString(R.string.subcategory_8), "8"))
            items.add(FilterItem(context.getString(R.string.subcategory_4), "4"))
            items.add(FilterItem(context.getString(R.string.subcategory_5), "5"))
            items.add(FilterItem(context.getString(R.string.subcategory_38), "38"))
            items.add(FilterItem(context.getString(R.string.subcategory_45), "45"))
            items.add(FilterItem(context.getString(R.string.subcategory_37), "37"))
            items.add(FilterItem(context.getString(R.string.subcategory_35), "35"))
            items.add(FilterItem(context.getString(R.string.subcategory_43), "43"))
            items.add(FilterItem(context.getString(R.string.subcategory_3), "3"))
            items.add(FilterItem(context.getString(R.string.subcategory_51), "51"))
            items.add(FilterItem(context.getString(R.string.subcategory_24), "24"))
            items.add(FilterItem(context.getString(R.string.subcategory_14), "14"))
            items.add(FilterItem(context.getString(R.string.subcategory_13), "13"))
            items.add(FilterItem(context.getString(R.string.subcategory_39), "39"))
            items.add(FilterItem(context.getString(R.string.subcategory_40), "40"))
            items.add(FilterItem(context.getString(R.string.subcategory_49), "49"))
            items.add(FilterItem(context.getString(R.string.subcategory_41), "41"))
            items.add(FilterItem(context.getString(R.string.subcategory_48), "48"))
            items.add(FilterItem(context.getString(R.string.subcategory_19), "19"))
            items.add(FilterItem(context.getString(R.string.subcategory_27), "27"))
            items.add(FilterItem(context.getString(R.string.subcategory_54), "54"))
            items.add(FilterItem(context.getString(R.string.subcategory_44), "44"))
            items.add(FilterItem(context.getString(R.string.subcategory_62), "62"))
            items.add(FilterItem(context.getString(R.string.subcategory_67), "67"))
            items.add(FilterItem(context.getString(R.string.subcategory_63), "63"))
            items.add(FilterItem(context.getString(R.string.subcategory_64), "64"))
            items.add(FilterItem(context.getString(R.string.subcategory_72), "72"))
            items.add(FilterItem(context.getString(R.string.subcategory_68), "68"))
            items.add(FilterItem(context.getString(R.string.subcategory_71), "71"))
            items.add(FilterItem(context.getString(R.string.subcategory_65), "65"))
            items.add(FilterItem(context.getString(R.string.subcategory_66), "66"))
            items.add(FilterItem(context.getString(R.string.subcategory_70), "70"))

            // The list built above has 35 items, so this check passes and the items are sorted by
            // name with the same comparator used for categories.
            if (items.size > 1) {
                items.sortWith(Comparator { first, second -> compareValues(first.name, second.name) })
            }

            return items
        }
    }
}
