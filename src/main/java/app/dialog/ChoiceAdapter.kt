/*
 * Shows PlayableItem rows as radio buttons and keeps at most one selected by writing isSelected on
 * the items themselves. setItems copies the rows into the adapter's list and redraws. Each click
 * changes the flags and redraws, so onBindViewHolder repaints every button from isSelected.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.galtetro.app.R
import playable.PlayableItem

class ChoiceAdapter : RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> () {

    /**
     * Holds the caller's own PlayableItem objects, so selection changes made here are visible to
     * the caller.
     */
    private val items: MutableList<PlayableItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dialog_list_row, parent, false)
        return ChoiceViewHolder(view)
    }

    override fun getItemCount() = this.items.size

    fun setItems(items: List<PlayableItem>) {
        this.items.clear()
        this.items.addAll(items)
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val row = this.items[position]
        holder.radioButton.text = row.name
        holder.radioButton.isChecked = row.isSelected
        holder.radioButton.setOnClickListener {
            this.onRowClick(row, it)
        }
    }

    // Single selection: clear every row, then toggle the clicked one
    private fun onRowClick(row: PlayableItem, view: View) {
        items.forEach {
            it.isSelected = false
        }
        // Every row was just cleared, so this always leaves the clicked row selected, and clicking
        // it again does not deselect it.
        row.isSelected = !row.isSelected
        this.notifyDataSetChanged()
    }

    inner class ChoiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val radioButton: RadioButton = view.findViewById(R.id.rbItem)
    }
}
