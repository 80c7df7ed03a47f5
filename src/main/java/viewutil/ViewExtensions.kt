/*
 * Kotlin extensions for finding views by class, inflating layouts and acting on the items a
 * RecyclerView's linear layout manager currently shows.
 */
package viewutil

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Checks only direct children, not deeper descendants, and returns the first whose runtime class
 * is type or a subclass of it.
 */
internal fun ViewGroup.findChildOfType(type: Class<*>): View? {
    return (0 until this.childCount)
        .map { this.getChildAt(it) }
        .firstOrNull { type.isAssignableFrom(it::class.java) }
}

internal fun View.findParentOfType(type: Class<*>): View? {
    var currentParent: ViewParent? = this.parent
    // Climbs until a parent is not a View, so the search ends at the top of the view hierarchy and
    // returns null when nothing matches.
    while (currentParent is View) {
        if (type.isAssignableFrom(currentParent::class.java)) {
            return currentParent
        }
        currentParent = currentParent.parent
    }

    return null
}

internal fun RecyclerView.forEachVisibleItem(doOnEach: (Int) -> Unit) {
    val layoutManager = this.layoutManager as? LinearLayoutManager ?: return

    val firstItem = layoutManager.findFirstVisibleItemPosition()
    val lastItem = layoutManager.findLastVisibleItemPosition()

    for (index in firstItem..lastItem) {
        doOnEach.invoke(index)
    }
}

internal fun Context.inflate(
    @LayoutRes layoutRes: Int,
    root: ViewGroup? = null,
    attachToParent: Boolean = false): View
    = LayoutInflater.from(this).inflate(layoutRes, root, attachToParent)

/**
 * This group supplies the layout params; with attachToParent false the inflated view is returned
 * unattached.
 */
internal fun ViewGroup.inflate(
    @LayoutRes layoutRes: Int,
    attachToParent: Boolean = false): View
    = LayoutInflater.from(this.context).inflate(layoutRes, this, attachToParent)

internal fun RecyclerView.notifyVisibleItemsChanged() {
    val layoutManager = this.layoutManager

    if (layoutManager !is LinearLayoutManager) {
        return
    }

    // RecyclerView rejects adapter notifications while it computes layout, so nothing is notified
    // in that case.
    if (!isComputingLayout()) {
        val firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleIndex = layoutManager.findLastVisibleItemPosition()

        for (i in firstVisibleIndex..lastVisibleIndex) {
            adapter?.notifyItemChanged(i)
        }
    }
}
