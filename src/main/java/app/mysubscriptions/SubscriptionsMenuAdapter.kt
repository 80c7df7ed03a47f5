/*
 * An ArrayAdapter for a string menu that highlights one row, the selected position, with a
 * background drawable, and does so only while the adapter is enabled.
 */
package app.mysubscriptions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.galtetro.app.R

class SubscriptionsMenuAdapter(
    context: Context,
    private val layoutRes: Int,
    items: Array<String>,
    private var isEnabled: Boolean
) : ArrayAdapter<String>(context, layoutRes, items) {

    /**
     * Starts at the first row; itemSelected reads and writes it, and a new value shows on each row
     * the next time getView is called for that row.
     */
    private var selectedPosition = 0

    var itemSelected: Int
        get() = selectedPosition
        set(value) {
            selectedPosition = value
        }

    private fun createItemView(isEnabled: Boolean, layoutInflater: LayoutInflater, position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: layoutInflater.inflate(layoutRes, parent, false)
        val textView = view.findViewById<TextView>(R.id.textView1)
        val text = getItem(position)
        if (text is CharSequence) {
            textView.text = text
        } else {
            textView.text = text.toString()
        }
        // Setting the background to 0 matters because a recycled convertView may still carry the
        // highlight from another row.
        textView.setBackgroundResource(if (isEnabled) R.drawable.subscriptions_menu_bg else 0)
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // With selectedPosition 2 and isEnabled true, only row 2 is highlighted; with isEnabled
        // false, no row is.
        val enabled = position == selectedPosition && isEnabled
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return createItemView(enabled, layoutInflater, position, convertView, parent)
    }
}
