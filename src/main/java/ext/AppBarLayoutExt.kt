package ext

import com.google.android.material.appbar.AppBarLayout

/** Runs [listener] each time the bar is scrolled (its vertical offset changes). */
fun AppBarLayout.addOffsetListener(listener: () -> Unit) {
    addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, _ -> listener() })
}
