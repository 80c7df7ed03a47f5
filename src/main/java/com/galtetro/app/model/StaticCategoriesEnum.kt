/*
 * Turns a fixed set of topic categories and their subcategories into app Category objects, built
 * from resource ids. Each constant holds a numeric id and string, drawable and color resource ids.
 * Parent categories also hold a list of child constants, and subcategories hold none. getCategory
 * converts one constant, recursing through its children. The companion lookups all start from
 * values() or a fixed list and build new Category objects on every call, so nothing is cached
 * between calls.
 */
package com.galtetro.app.model

import android.content.Context

import com.galtetro.app.R
import com.galtetro.app.topic.data.model.Category

/**
 * Static list of categories and subcategories.
 */
enum class StaticCategoriesEnum(
    val id: Long,
    val title: Int,
    val image: Int,
    val color: Int = R.color.topic_purple_selected,
    val subcategories: List<StaticCategoriesEnum> = ArrayList(),
    val parentCategory: Boolean = false
) {
    // ---------------------------------------------------------------
    // SUBCATEGORIES
    // ---------------------------------------------------------------

    POLYTIC_AND_ECONOMIC(31, R.string.subcategory_31, R.drawable.img_topic_economy, R.color.coral),
    HISTORY(4, R.string.subcategory_4, R.drawable.img_topic_history, R.color.pumpkin_orange),
    MYSTERY(5, R.string.subcategory_5, R.drawable.img_topic_mistery, R.color.periwinkle),
    PERSONAL_IMPROVEMENT(38, R.string.subcategory_38, R.drawable.img_topic_growht, R.color.coral),
    HUMOR(27, R.string.subcategory_27, R.drawable.img_topic_comedy, R.color.dodger_blue),
    ART(43, R.string.subcategory_43, R.drawable.img_topic_art, R.color.light_orange),
    FE_AND_SPYRIT(8, R.string.subcategory_8, R.drawable.img_topic_faith, R.color.coral),
    NEWS(58, R.string.subcategory_58, R.drawable.img_topic_news, R.color.pumpkin_orange),
    FUTBOL(14, R.string.subcategory_14, R.drawable.img_topic_football, R.color.subcategory_14),
    SPORT(13, R.string.subcategory_13, R.drawable.img_topic_sports, R.color.tealish),
    BUSINESS(35, R.string.subcategory_35, R.drawable.img_topic_company, R.color.coral),
    MARKETING(37, R.string.subcategory_37, R.drawable.img_topic_marketing, R.color.sky_blue),
    FILMS_AND_TV(19, R.string.subcategory_19, R.drawable.img_topic_films, R.color.coral),
    SCIENCE(3, R.string.subcategory_3, R.drawable.img_topic_science, R.color.apple_green),
    PSYCHOLOGY(40, R.string.subcategory_40, R.drawable.img_topic_psicology, R.color.periwinkle),
    VIDEOGAMES(44, R.string.subcategory_44, R.drawable.img_topic_videogames, R.color.azul),
    POP_AND_ROCK(65, R.string.subcategory_65, R.drawable.img_topic_pop_rock, R.color.light_orange),
    ROCK_AND_METAL(66, R.string.subcategory_66, R.drawable.img_topic_metal, R.color.apple_green),
    HOBBIES(48, R.string.subcategory_48, R.drawable.img_topic_hobbies, R.color.carolina_blue),
    TECHNOLOGY(45, R.string.subcategory_45, R.drawable.img_topic_tecnology, R.color.azul),
    ELECTRONIC(64, R.string.subcategory_64, R.drawable.img_topic_disco, R.color.azul),
    TRAVELS(24, R.string.subcategory_24, R.drawable.img_topic_travel, R.color.pumpkin_orange),
    LENGUAGES(51, R.string.subcategory_51, R.drawable.img_topic_languages, R.color.subcategory_51),
    NEW_AGE(72, R.string.subcategory_72, R.drawable.img_topic_new_age, R.color.tealish),
    BLUES_AND_JAZZ(63, R.string.subcategory_63, R.drawable.img_topic_jazz, R.color.apple_green),
    HIP_HOP(68, R.string.subcategory_68, R.drawable.img_topic_hiphop, R.color.sky_blue),
    SOUL(70, R.string.subcategory_70, R.drawable.img_topic_soul, R.color.periwinkle),
    MUSIC_OF_WORLD(71, R.string.subcategory_71, R.drawable.img_topic_world_music, R.color.dodger_blue),
    CLASIC(67, R.string.subcategory_67, R.drawable.img_topic_classic, R.color.medium_green),
    ALTERNATIVE_MUSIC(62, R.string.subcategory_62, R.drawable.img_topic_alternative, R.color.periwinkle),

    // ---------------------------------------------------------------
    // CATEGORIES (and the subcategories declared after their first use)
    // ---------------------------------------------------------------

    HISTORY_AND_BELIEFS(
        1, R.string.category_1, R.drawable.img_topic_explore_history, R.color.white,
        listOf(FE_AND_SPYRIT, HISTORY, MYSTERY), true
    ),
    /**
     * Category ids share one numbering with subcategory ids: 3 here is also SCIENCE's id, so
     * lookups that search both kinds return whichever comes first.
     */
    SPORTS(
        3, R.string.category_3, R.drawable.img_topic_explore_sport, R.color.white,
        listOf(FUTBOL, SPORT), true
    ),
    SCIENCE_AND_CULTURE(
        6, R.string.category_6, R.drawable.img_topic_explore_science, R.color.white,
        listOf(ART, SCIENCE, LENGUAGES, TRAVELS), true
    ),

    /**
     * Declared just before LEISURE because enum constants are created in declaration order. A
     * child used in an earlier constant's argument list would still be null when that list is
     * built.
     */
    MAGAZINE(54, R.string.subcategory_54, R.drawable.img_topic_magazine, R.color.periwinkle),

    LEISURE(
        5, R.string.category_5, R.drawable.img_topic_explore_leisure, R.color.white,
        listOf(HOBBIES, FILMS_AND_TV, HUMOR, MAGAZINE, VIDEOGAMES), true
    ),
    /**
     * Placed before CURRENTLY_AND_SOCIETY for the same ordering reason as MAGAZINE.
     */
    SOCIETY(18, R.string.subcategory_18, R.drawable.img_topic_society, R.color.dodger_blue),
    CURRENTLY_AND_SOCIETY(
        7, R.string.category_7, R.drawable.img_topic_explore_society, R.color.white,
        listOf(SOCIETY, NEWS, POLYTIC_AND_ECONOMIC), true
    ),
    MUSICS(
        11, R.string.category_11, R.drawable.img_topic_explore_music, R.color.white,
        listOf(
            ALTERNATIVE_MUSIC,
            CLASIC,
            BLUES_AND_JAZZ,
            ELECTRONIC,
            NEW_AGE,
            HIP_HOP,
            MUSIC_OF_WORLD,
            POP_AND_ROCK,
            ROCK_AND_METAL,
            SOUL
        ), true
    ),
    /**
     * FAMILY, RELATIONS and HEALTH precede WELLNES_AND_FAMILY for the same ordering reason.
     */
    FAMILY(39, R.string.subcategory_39, R.drawable.img_topic_wellness, R.color.dodger_blue),
    RELATIONS(49, R.string.subcategory_49, R.drawable.img_topic_relationships, R.color.tealish),
    HEALTH(41, R.string.subcategory_41, R.drawable.img_topic_health, R.color.medium_green),
    WELLNES_AND_FAMILY(
        9, R.string.category_9, R.drawable.img_topic_explore_wellness, R.color.white,
        listOf(FAMILY, PSYCHOLOGY, RELATIONS, HEALTH), true
    ),
    /**
     * Id 8 is also FE_AND_SPYRIT's id.
     */
    COMPANY_AND_TECHNOLOGY(
        8, R.string.category_8, R.drawable.img_topic_explore_company, R.color.white,
        listOf(PERSONAL_IMPROVEMENT, TECHNOLOGY, MARKETING, BUSINESS), true
    );

    /**
     * Title and image become resource entry names, such as "category_1", not displayed text or a
     * drawable, so a consumer resolves them by name. Color stays a raw resource id. Children are
     * converted by recursive calls, so a parent holds fresh copies of its subcategories.
     * getResourceEntryName throws Resources.NotFoundException for an id with no entry.
     */
    fun getCategory(context: Context): Category {
        val categoryTitle = context.resources.getResourceEntryName(title)
        val  categoryImage = context.resources.getResourceEntryName(image)
        val categoryList = subcategories.map { subcategory -> subcategory.getCategory(context) }
        return Category(id, categoryTitle, categoryImage, categoryList, color)
    }

    companion object {

        /**
         * Builds every Category, then returns the first matching id in declaration order, or null.
         * Subcategories are declared first, so id 3 yields SCIENCE, not SPORTS, and id 8 yields
         * FE_AND_SPYRIT; getParentCategory reaches the parent.
         */
        fun getAudioCategory(context: Context, id: Long): Category? {
            getAllCategories(context).forEach { category ->
                if (category.id == id) {
                    return category
                }
            }
            return null
        }

        /**
         * Parents and subcategories alike, so each subcategory appears once on its own and again
         * inside its parent's list.
         */
        fun getAllCategories(context: Context): List<Category> =
            StaticCategoriesEnum.values().map { it.getCategory(context) }


        /**
         * Same linear search limited to parents, so an id shared with a subcategory resolves to
         * the parent here.
         */
        fun getParentCategory(context: Context, id: Long): Category? {
            getParentCategoriesList(context).forEach { category ->
                if (category.id == id) {
                    return category
                }
            }
            return null
        }

        fun getParentCategoriesList(context: Context) =
            StaticCategoriesEnum.values().filter { it.parentCategory }
                .map { it.getCategory(context) }

        /**
         * Unlike getCategory, this gives localized display text through getString, in declaration
         * order.
         */
        fun getSubcategoriesAsString(context: Context) =
            StaticCategoriesEnum.values().filter { !it.parentCategory }
                .map { context.getString(it.title) }

        fun getSubcategories(context: Context) =
            StaticCategoriesEnum.values().filter { !it.parentCategory }
                .map { it.getCategory(context) }

        /**
         * Needs no Context and returns the enum constant itself. It returns null for an unknown id
         * or one that belongs only to a parent.
         */
        fun getSubcategory(id: Long) =
            StaticCategoriesEnum.values().filter { !it.parentCategory }
                .firstOrNull { it.id == id }

        /**
         * Fixed display order that differs from declaration order; COMPANY_AND_TECHNOLOGY comes
         * before MUSICS here. A new parent appears only if it is added to this list too.
         */
        fun getCategoriesExploreCategories(context: Context) =
            listOf(
                HISTORY_AND_BELIEFS, SPORTS, SCIENCE_AND_CULTURE, LEISURE, COMPANY_AND_TECHNOLOGY,
                MUSICS, WELLNES_AND_FAMILY, CURRENTLY_AND_SOCIETY
            ).map { it.getCategory(context) }

    }
}
