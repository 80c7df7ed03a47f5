package com.galtetro.app.topic.data.cache

import android.content.Context
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.google.gson.GsonBuilder
import com.galtetro.app.R
import com.galtetro.app.model.StaticCategoriesEnum
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.util.runInTransaction
import com.galtetro.app.data.login.data.AppType
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable
import io.reactivex.Single
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import com.google.gson.reflect.TypeToken
import app.datasource.ItemCacheSource
import javax.inject.Inject

class TopicCache : ItemCacheSource<Category> {

    companion object {

        fun clearCategories() {
            // Raw SQL that removes every Category row, favourite or not.
            ActiveAndroid.getDatabase().execute("DELETE FROM Category")
        }

        fun getRawCategories(context: Context, rawId: Int): ArrayList<Category> =
            context.resources.openRawResource(rawId)
                .let { stream ->
                    val reader = BufferedReader(InputStreamReader(stream))
                    val builder = StringBuilder()
                    try {
                        // Lines are joined with no separator. This is fine for JSON, where line
                        // breaks are only whitespace.
                        for (line in reader.readLines()) {
                            builder.append(line)
                        }
                        reader.close()
                    } catch (e: IOException) {
                        // On a read error the builder may be empty or partial, and it is still
                        // handed to the parser below.
                        e.printStackTrace()
                    }
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so Gson can build Category items despite type erasure.
                    val listType = object : TypeToken<ArrayList<Category>>() {}.type
                    GsonBuilder()
                        // final, transient and static fields are excluded
                        .excludeFieldsWithModifiers(16, 128, 8)
                        .serializeNulls()
                        .create()
                        .fromJson<ArrayList<Category>>(builder.toString(), listType)
                }

        /**
         * Search the category using a specific ID among the subcategories of the raw categories
         *
         * @param id category id
         * @return return found category
         */
        fun findCategory(context: Context, id: Long): Category? {
            // The raw resource is read and parsed again on every call.
            val categories: ArrayList<Category> = getRawCategories(context, R.raw.explore_categories)
            // Only subcategories are searched, so a top-level category id never matches. The first
            // match wins.
            categories.forEach { cat: Category ->
                cat.subCategories.forEach { subCat: Category ->
                    if (subCat.id == id) {
                        return subCat
                    }
                }
            }
            return null
        }

        /**
         * Method to saveAll the given category list into the database. It also accept to flag the category as Favourite
         *
         * @param categories   list of [Category] to be saved.
         * @param favourites   flag to indicate whether or not the category is a favourite.
         * @param deleteBefore flag to indicate whether or not we must delete the old content before adding new categories.
         */
        fun saveAll(categories: List<Category>?, favourites: Boolean, deleteBefore: Boolean) {
            // A null list is a no-op. Even with deleteBefore set, nothing is cleared.
            if (categories != null) {
                val transactionId = ActiveAndroid.beginTransaction()
                try {
                    if (deleteBefore) {
                        // The clear runs inside the transaction, so a failing save later rolls the
                        // delete back too.
                        clearCategories()
                    }
                    for ((index, category) in categories.withIndex()) {
                        category.isFavourite = favourites
                        // Stores the 0-based position in the given list.
                        category.ordenation = index
                        category.save()
                    }
                    // If any save throws, this is skipped and endTransaction in finally rolls
                    // everything back.
                    ActiveAndroid.setTransactionSuccessful(transactionId)
                } finally {
                    ActiveAndroid.endTransaction(transactionId)
                }
            }
        }
    }

    /**
     * Must be assigned before getData is called, or access throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var userPreferences: UserPreferences

    @Inject lateinit var context: Context

    /**
     * Function that returns an Observable that will return the category list. It needs to be subscribed.
     *
     * @return [Single] observable of [Category] list
     */
    val subcategories: Single<List<Category>>
        get() = Single.fromCallable { StaticCategoriesEnum.getSubcategories(context) }

    /**
     * Single.just evaluates the static categories when getData is called, not on subscription.
     */
    override fun getData(): Single<List<Category>> =
        Single.just(StaticCategoriesEnum.getCategoriesExploreCategories(context))
            .map { it.toMutableList() }
            .map {
                // Order: fixed shortcuts with negative ids, then the static categories, then
                // "surprise me" (STANDARD app only), then the magazine.
                val categories = ArrayList<Category>()
                categories.add(Category(-3L, "galtetro_originals_tag_category_name", "img_topic_explore_originals"))
                // Example: with Plus shown and a STANDARD app, 7 entries are added. With 10 static
                // categories that gives 17, which is padded to 18.
                if (!userPreferences.hidePlus) categories.add(Category(-6L, "galtetro_plus_original_tag", "img_topic_explore_plus"))
                categories.add(Category(-2L, "ranking_label", "img_topic_explore_ranking"))
                categories.add(Category(-5L, "better_list_tag", "img_topic_explore_lists"))
                categories.add(Category(-7L, "audiobooks_category_tag", "img_topic_audio_books"))
                categories.addAll(it)
                if (userPreferences.getAppType() === AppType.STANDARD) {
                    categories.add(Category(-1L, "menu_supriseme", "img_topic_explore_surprise"))
                }
                categories.add(Category(-4L, "galtetro_magazine_tag_category_name", "img_topic_explore_magazine"))
                // keep an even number of items by adding an empty one
                if (categories.size % 2 != 0) categories.add(Category(0L, "", ""))
                categories
            }

    /**
     * Items passed here are discarded.
     */
    override fun saveData(deleteOld: Boolean, items: List<Category>) {}

    /**
     * Function that saves the category list into the database.
     *
     * @param categories category list to be saved
     * @return [Completable] object
     */
    fun saveCategoriesAsync(categories: List<Category>, deleteBefore: Boolean): Completable =
        Completable.fromAction {
            runInTransaction {
                // First delete old content
                if (deleteBefore) {
                    // Unlike saveAll, isFavourite and ordenation are left as they come in.
                    Delete().from(Category::class.java).execute<Category>()
                }

                for (category in categories) {
                    category.save()
                }
            }
        }

}
