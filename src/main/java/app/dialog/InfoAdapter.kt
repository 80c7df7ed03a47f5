/*
 * Lists PlayableItem rows with a title, a description and a radio button, and keeps one selection
 * in the items' isSelected flags. A tap anywhere on a row clears all rows, marks the tapped one,
 * redraws, and then calls the optional click listener, which InfoDialogFragment uses to close
 * itself.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galtetro.app.R
import app.binding.RadioItemBinding
import torvenor.bajoca.lib.after
import playable.PlayableItem

class InfoAdapter : RecyclerView.Adapter<InfoAdapter.InfoViewHolder> () {

    private val items: MutableList<PlayableItem> = mutableListOf()
    /**
     * Set only through setClickListener below; while it is null, taps change the selection without
     * notifying anyone.
     */
    var clickListener: (() -> Unit)? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dialog_list_info_row, parent, false)
        return InfoViewHolder(view)
    }

    override fun getItemCount() = this.items.size

    fun setClickListener(clickListener: () -> Unit) {
        this.clickListener = clickListener
    }

    fun setItems(items: List<PlayableItem>) {
        this.items.clear()
        this.items.addAll(items)
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        val row = this.items[position]
        // The row layout is bound again on every bind, because the view holder keeps no view
        // references of its own.
        val binding = RadioItemBinding.bind(holder.itemView)
        with(binding) {
            tvTitle.text = row.name
            tvDescription.text = row.description

            rbCheck.isChecked = row.isSelected
            root.setOnClickListener {
                this@InfoAdapter.onRowClick(row, it)
            }
        }
    }

    // Single selection; the listener is notified 100 ms after the change
    private fun onRowClick(row: PlayableItem, view: View) {
        items.forEach {
            it.isSelected = false
        }
        row.isSelected = !row.isSelected
        this.notifyDataSetChanged()
        after(100L) {
            // The listener is read when the delay ends, so whichever one is set at that moment is
            // called.
            clickListener?.invoke()
        }
    }

    inner class InfoViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
