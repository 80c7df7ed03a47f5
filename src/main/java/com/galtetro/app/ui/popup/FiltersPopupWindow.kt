package com.galtetro.app.ui.popup

import android.content.Context
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow

/**
 * The drop-down list of a playlist's filter bar: one row per option, a tap reported to [listener]
 * with the option's position. The bar shows it under its menu button and dismisses it.
 */
class FiltersPopupWindow(
    context: Context,
    options: List<String>,
    listener: AdapterView.OnItemClickListener
) : PopupWindow(context) {

    init {
        val list = ListView(context)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, options)
        list.onItemClickListener = listener
        contentView = list
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
    }
}
