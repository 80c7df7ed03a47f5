package app.view.disposal

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children

/**
 * Helper utils to dispose the DisposableTag stored on views.
 */
object ViewDisposer {

  /**
   * Tag key under which a view's DisposableTag is stored.
   */
  private val cleanupTagKey         = ViewTagKeys.cleanupTagKey

  /**
   * Key for the Boolean written by setVisibilityFlag.
   */
  private val visibilityTagKey      = ViewTagKeys.visibilityTagKey

  /**
   * Disposes the DisposableTag of every view in the tree of the given view.
   *
   * @param view View whose tree is being disposed.
   */
  fun disposeViewTree(view: View) = view.allViews.forEach { getCleanupTag(it).dispose() }

  /**
   * Disposes the DisposableTag of each direct child of a view group.
   *
   * @param view View group whose children are being disposed.
   */
  fun disposeChildren(view: ViewGroup) = view.children.forEach { getCleanupTag(it).dispose() }

  /**
   * Returns the DisposableTag stored on the view, creating and storing a new one if none is set.
   *
   * @param view View whose tag is returned.
   */
  private fun getCleanupTag(view: View): DisposableTag =
      view.getTag(cleanupTagKey) as? DisposableTag ?: run {
        val tag = DisposableTag()
        // Stored so later lookups on this view return this same instance; disposing a view that
        // never had a tag leaves an empty one on it.
        view.setTag(cleanupTagKey, tag)
        tag
      }

  /**
   * Stores the given flag on the view under the visibility tag key.
   *
   * @param view The view to set the flag on.
   * @param visible The flag to store.
   */
  fun setVisibilityFlag(view: View, visible: Boolean): Unit = view.setTag(visibilityTagKey, visible)

}
