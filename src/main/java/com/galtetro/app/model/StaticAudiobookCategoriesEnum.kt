/*
 * Maps a fixed set of audiobook categories, each with a numeric id, a string resource and a
 * drawable resource, to Category objects. Each entry turns its two resource ids into resource
 * entry names through the given Context, so the resulting Category holds names rather than
 * displayed text or raw ids. The companion builds the full list in declaration order and finds one
 * category by id in that list. It also builds a separate backup Category that uses a shared
 * audiobooks image and comes from no entry of the enum.
 */
package com.galtetro.app.model

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.galtetro.app.R
import com.galtetro.app.topic.data.model.Category

/**
 * Static ids, images and titles of the audiobook categories.
 */
enum class StaticAudiobookCategoriesEnum(val id: Long, @StringRes val title: Int,
                                         @DrawableRes val image: Int) {

    /**
     * Ids run from 1 to 53 in declaration order with no gaps or repeats, so values() yields the
     * categories sorted by id. A new entry needs an unused id, because a lookup by id returns
     * whichever matching entry comes first.
     */
    ANTIQUES(1, R.string.audiobook_category_antiques, R.drawable.audiobook_category_antiques),
    ARCHITECTURE(2, R.string.audiobook_category_arquitecture, R.drawable.audiobook_category_arquitecture),
    ART_AUDIOBOOKS(3, R.string.audiobook_category_art, R.drawable.audiobook_category_art),
    BIBLES(4, R.string.audiobook_category_bibles, R.drawable.audiobook_category_bibles),
    AUTOBIOGRAPHY(5, R.string.audiobook_category_biography_autobiography, R.drawable.audiobook_category_autobiography),
    MIND_BODY_SPIRIT(6, R.string.audiobook_category_mind_body_spirit, R.drawable.audiobook_category_mind_body_spirit),
    BUSINESS_ECONOMY(7, R.string.audiobook_category_business_economy, R.drawable.audiobook_category_business_economics),
    COMICS(8, R.string.audiobook_category_comics, R.drawable.audiobook_category_comics),
    COMPUTERS(9, R.string.audiobook_category_computers, R.drawable.audiobook_category_computers),
    COOKING(10, R.string.audiobook_category_cocina, R.drawable.audiobook_category_cooking),
    HOBBIES_AUDIOBOOKS(11, R.string.audiobook_category_hobbies, R.drawable.img_topic_tecnology),
    DESIGN(12, R.string.audiobook_category_design, R.drawable.audiobook_category_design),
    THEATER(13, R.string.audiobook_category_theater, R.drawable.audiobook_category_theater),
    EDUCATION(14, R.string.audiobook_category_education, R.drawable.audiobook_category_education),
    FAMILY_RELATIONSHIPS(15, R.string.audiobook_category_family_relationships, R.drawable.audiobook_category_family_relationships),
    FICTION(16, R.string.audiobook_category_fiction, R.drawable.audiobook_category_fiction),
    FOREIGN_LANGUAGES(17, R.string.audiobook_category_foreign_languages, R.drawable.audiobook_category_foreign_languages),
    GAMES(18, R.string.audiobook_category_games, R.drawable.audiobook_category_games),
    GARDENING(19, R.string.audiobook_category_gardening, R.drawable.audiobook_category_gardening),
    HEALTH_AUDIOBOOKS(20, R.string.audiobook_category_health, R.drawable.audiobook_category_health),
    HISTORY_AUDIOBOOKS(21, R.string.audiobook_category_history, R.drawable.audiobook_category_history),
    HOME(22, R.string.audiobook_category_home, R.drawable.audiobook_category_home),
    HUMOR_AUDIOBOOKS(23, R.string.audiobook_category_humor, R.drawable.audiobook_category_humor),
    YOUTH_FICTION(24, R.string.audiobook_category_youth_fiction, R.drawable.audiobook_category_youth_fiction),
    NON_YOUTH_FICTION(25, R.string.audiobook_category_non_youth_fiction, R.drawable.audiobook_category_non_youth_fiction),
    LINGUISTICS(26, R.string.audiobook_category_linguistics, R.drawable.audiobook_category_linguistics),
    LAW(27, R.string.audiobook_category_law, R.drawable.audiobook_category_law),
    LITERARY_COLLECTIONS(28, R.string.audiobook_category_literary_collections, R.drawable.audiobook_category_literary_collections),
    LITERARY_CRITICISM(29, R.string.audiobook_category_literary_criticism, R.drawable.audiobook_category_literary_criticism),
    MATHEMATICS(30, R.string.audiobook_category_mathematics, R.drawable.audiobook_category_mathematics),
    MEDICINE(31, R.string.audiobook_category_medicine, R.drawable.audiobook_category_medicine),
    MUSIC(32, R.string.audiobook_category_music, R.drawable.audiobook_category_music),
    NATURE(33, R.string.audiobook_category_nature, R.drawable.audiobook_category_nature),
    PERFORMING_ARTS(34, R.string.audiobook_category_performing_acts, R.drawable.audiobook_category_performing_arts),
    PETS(35, R.string.audiobook_category_pets, R.drawable.audiobook_category_pets),
    PHILOSOPHY(36, R.string.audiobook_category_philosophy, R.drawable.audiobook_category_philosophy),
    PHOTOGRAPHY(37, R.string.audiobook_category_photography, R.drawable.audiobook_category_photography),
    POETRY(38, R.string.audiobook_category_poetry, R.drawable.audiobook_category_poetry),
    POLITICAL_SCIENCES(39, R.string.audiobook_category_political_sciences, R.drawable.audiobook_category_political_sciences),
    PSYCHOLOGY_AUDIOBOOKS(40, R.string.audiobook_category_psychology, R.drawable.audiobook_category_psychology),
    REFERENCE(41, R.string.audiobook_category_reference, R.drawable.audiobook_category_reference),
    RELIGION(42, R.string.audiobook_category_religion, R.drawable.audiobook_category_religion),
    SCIENCE_AUDIOBOOKS(43, R.string.audiobook_category_science, R.drawable.audiobook_category_political_sciences),
    SELF_HELP(44, R.string.audiobook_category_self_help, R.drawable.audiobook_category_self_help),
    SOCIAL_SCIENCES(45, R.string.audiobook_category_social_sciences, R.drawable.audiobook_category_social_sciences),
    SPORTS_LEISURE(46, R.string.audiobook_category_sports_leisure, R.drawable.audiobook_category_sports_leisure),
    STUDY_AIDS(47, R.string.audiobook_category_study_aids, R.drawable.audiobook_category_study_aids),
    TECHNOLOGY_AUDIOBOOKS(48, R.string.audiobook_category_technology, R.drawable.audiobook_category_technology),
    TRANSPORTATION(49, R.string.audiobook_category_transportation, R.drawable.audiobook_category_transportation),
    TRAVEL(50, R.string.audiobook_category_travel, R.drawable.audiobook_category_travel),
    REAL_CRIMES(51, R.string.audiobook_category_real_crimes, R.drawable.audiobook_category_real_crime),
    YOUNGSTERS_FICTION(52, R.string.audiobook_category_youngsters_fiction, R.drawable.audiobook_category_youngsters_fiction),
    NON_YOUNGSTERS_FICTION(53, R.string.audiobook_category_non_youngsters_fiction, R.drawable.audiobook_category_non_youngster_fiction);

    /**
     * The Context is used only to reach its Resources. Nothing is cached, so each call does fresh
     * resource lookups and returns a new Category.
     */
    fun getAudioBookCategory(context: Context) : Category {
        // getResourceEntryName returns the resource entry name, not the displayed text:
        // ART_AUDIOBOOKS gives audiobook_category_art. A local variable is not in scope inside its
        // own initializer, so the arguments on this line and the next read the enum's Int
        // properties. From here on, the local Strings shadow those properties. An invalid id makes
        // Android throw Resources.NotFoundException.
        val title = context.resources.getResourceEntryName(title)
        val image = context.resources.getResourceEntryName(image)
        // Audiobook categories have no subgroups, so every entry passes an empty list.
        val subgroups = listOf<Category>()

        // id is the enum's own Long property. The trailing -1 is passed unchanged for every entry.
        return Category(id, title, image, subgroups, -1)

    }

    companion object {

        fun getAudiobookCategories(context: Context) : List<Category> {
            // Maps all 53 entries into a new list in declaration order. Each call therefore
            // resolves 106 resource names.
            return values().map { audiobookCategoriesEnum -> audiobookCategoriesEnum.getAudioBookCategory(
                context
            ) }
        }

        fun getAudioBookCategory(context: Context, categoryId: Long): Category? {
            // Builds the whole list on every call and scans it linearly. It returns the first
            // Category whose id equals categoryId. For example, 21 gives the Category from
            // HISTORY_AUDIOBOOKS, and an id outside 1 to 53, such as 0 or 54, gives null.
            return getAudiobookCategories(context).firstOrNull { category -> category.id == categoryId }
        }

        fun getAudioBookBackUpCategory(context: Context): Category {
            // This drawable is used by no enum entry. It is turned into its entry name the same
            // way as the entries' images.
            val backupImage = context.resources.getResourceEntryName(R.drawable.img_topic_audio_books)

            // No id is passed, so the Category constructor's default applies. This object is not
            // part of the list from getAudiobookCategories, so a lookup through
            // getAudioBookCategory never returns it.
            return Category(_title = backupImage, _subCategories = listOf(), _color = -1)
        }
    }
}
