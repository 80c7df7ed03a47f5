package app.view.disposal

import com.galtetro.app.R

/**
 * View tag keys of ViewDisposer. View.setTag(key, ...) takes only resource ids as keys.
 */
internal object ViewTagKeys {
  val cleanupTagKey: Int = R.id.view_cleanup_tag
  val visibilityTagKey: Int = R.id.view_visibility_tag
}
