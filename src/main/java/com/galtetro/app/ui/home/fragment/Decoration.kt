/*
 * Maps each list decoration style to the RecyclerView item decoration that draws it, with each
 * constant overriding getItemDecorator. NONE yields null, so callers add nothing. SPACING passes
 * large_padding for both dimension arguments and ignores the adapter and enableDivider. DIVIDER
 * hands the adapter and the per-position enableDivider predicate to a header-aware divider.
 */
package com.galtetro.app.ui.home.fragment

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import adapter.DataAdapter
import app.decoration3.HeaderAwareDividerDecoration
import app.decoration3.SpacingDecoration
import com.galtetro.app.R

enum class Decoration {
    NONE {
        override fun getItemDecorator(
            context: Context,
            adapter: DataAdapter<*>?,
            enableDivider: (Int) -> Boolean
        ) = null
    },
    SPACING {
        override fun getItemDecorator(
            context: Context,
            adapter: DataAdapter<*>?,
            enableDivider: (Int) -> Boolean
        ) = SpacingDecoration(context, R.dimen.large_padding, R.dimen.large_padding)
    },
    DIVIDER {
        override fun getItemDecorator(
            context: Context,
            adapter: DataAdapter<*>?,
            enableDivider: (Int) -> Boolean
        ) = HeaderAwareDividerDecoration(
            context, R.dimen.normal_xpadding, adapter, enableDivider
        )
    };
    abstract fun getItemDecorator(
        context: Context,
        adapter: DataAdapter<*>?,
        enableDivider: (Int) -> Boolean
    ): RecyclerView.ItemDecoration?
}
