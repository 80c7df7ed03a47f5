/*
 * Puts HTML or plain-styled text on a TextView. The HTML helpers take a raw string or a string
 * resource and use the flags-taking parser on Android N and later, the single-argument one before.
 */
package torvenor.bajoca.lib

import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.TextView
import androidx.annotation.StringRes

fun TextView.htmlText(text: String) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    this.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
  } else {
    @Suppress("DEPRECATION")
    this.text = Html.fromHtml(text)
  }
}

fun TextView.lightBold() {
  typeface = Typeface.create("sans-serif-light", Typeface.BOLD)
}


fun TextView.normalBold() {
  typeface = Typeface.create("sans-serif", Typeface.BOLD)
}

fun TextView.underline() {
  // Building from toString() keeps only the characters, so spans already on the text are replaced
  // by this one underline.
  val content = SpannableString(text.toString())
  content.setSpan(UnderlineSpan(), 0, content.toString().length, 0)
  text = content
}

fun TextView.htmlText(@StringRes resId : Int) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    this.text = Html.fromHtml(resources.getString(resId), Html.FROM_HTML_MODE_LEGACY)
  } else {
    @Suppress("DEPRECATION")
    this.text = Html.fromHtml(resources.getString(resId))
  }
}
