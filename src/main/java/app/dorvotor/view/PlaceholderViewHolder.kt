/*
 * Wraps a row view and a PlusItem callback for RecyclerView; binding a random plus item sets
 * nothing on the row.
 */
package app.dorvotor.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import premium.PlusItem

class PlaceholderViewHolder(
  private val view: View,
  private val callback: (PlusItem) -> Unit,
) : RecyclerView.ViewHolder(view) {
  fun bind(toBind: PlusItem.RandomPlusItem) = with(toBind) {
  }

  companion object {

  }
}
