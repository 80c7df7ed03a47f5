/*
 * Check box list over every category from Category.getCategories, plus a set of checked category
 * ids. updateSuggestions rebuilds both lists and redraws. Toggling a box edits the set directly,
 * and checkedSuggestions and uncheckedSuggestions split the categories by that set. With a null
 * context the category list stays empty.
 */
package com.galtetro.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.galtetro.app.R
import com.galtetro.app.model.Category
import com.galtetro.app.model.Suggestion
import com.galtetro.app.model.SuggestionType

/**
 * The topics of the favourite categories screen, one check box each: the topics among the user's
 * suggestion sources (type CATEGORY) start checked. The screen adds the checked ones as sources and
 * removes the unchecked ones.
 */
class SuggestionsAdapter(private val context: Context?) : RecyclerView.Adapter<SuggestionsAdapter.Holder>() {

    private val categories = mutableListOf<Category>()
    private val checked = mutableSetOf<Long>()

    fun updateSuggestions(suggestions: List<Suggestion>?) {
        categories.clear()
        context?.let { categories.addAll(Category.getCategories(it)) }
        checked.clear()
        // Suggestion ids are matched against category ids. An id with no matching category stays
        // in the set but is never returned.
        suggestions.orEmpty().filter { it.type == SuggestionType.CATEGORY.name }.forEach { checked.add(it.id) }
        notifyDataSetChanged()
    }

    /**
     * Together with uncheckedSuggestions this splits the categories: each one lands in exactly one
     * of the two lists.
     */
    fun checkedSuggestions(): List<Category> = categories.filter { it.id in checked }

    fun uncheckedSuggestions(): List<Category> = categories.filter { it.id !in checked }

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_suggestion_category, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val category = categories[position]
        // Holders are reused. Without removing the old listener first, setting isChecked below
        // would fire it and change the set for the previous category it captured.
        holder.box.setOnCheckedChangeListener(null)
        holder.box.text = category.getTitleString(holder.box.context)
        holder.box.isChecked = category.id in checked
        holder.box.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) checked.add(category.id) else checked.remove(category.id)
        }
    }

    class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)
}
