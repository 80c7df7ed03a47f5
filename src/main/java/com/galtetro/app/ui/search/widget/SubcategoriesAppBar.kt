/*
 * Fills this app bar's category row with one tappable entry per category. Each entry shows the
 * localized title. On tap, it opens that category's screen in the main activity and then runs the
 * caller's callback.
 */
package com.galtetro.app.ui.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.explore.ExploreCategoryFragment
import com.google.android.material.appbar.AppBarLayout
import com.galtetro.app.R
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.ui.MainActivity
import torvenor.bajoca.lib.onClick

class SubcategoriesAppBar @JvmOverloads constructor(
    context: Context, set: AttributeSet?
) : AppBarLayout(context, set) {

    /**
     * The view is inflated with a null parent, so the root's layout attributes are dropped and
     * addView applies the container's defaults.
     */
    private fun createCategoryView(inflater: LayoutInflater, category: Category, callback: () -> Unit): View =
        inflater.inflate(R.layout.adapter_subcategory, null).apply {
            findViewById<TextView>(R.id.categoryName).let {
                it.text = category.getLocalizedTitle(this@SubcategoriesAppBar.context)
            }
            onClick {
                // When MainActivity.getInstance() returns null, no fragment is replaced, but the
                // callback below still runs.
                MainActivity.getInstance()?.replaceFragment(ExploreCategoryFragment.newInstance(category))
                callback()
            }
        }

    fun addCategories(categories: List<Category>, callback: () -> Unit) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)?.let { inflater ->
            for (category in categories) {
                // Entries are only appended and never cleared, so calling addCategories twice
                // shows each category twice. A missing container makes the add a no-op.
                findViewById<LinearLayout>(R.id.categoriesContainer).let {
                    it?.addView(createCategoryView(inflater, category, callback))
                }
            }
        }
    }
}
