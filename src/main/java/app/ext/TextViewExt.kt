/*
 * Adds link behavior to text views and tints their compound drawables. linkifyText scans the text
 * for web addresses with a regex, builds one underlined clickable span per match, then installs
 * the spanned text with LinkMovementMethod so the spans receive taps. tintCompoundDrawables
 * recolors whichever of the four relative drawables are set.
 */
package app.ext

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.galtetro.app.ui.OpenUrlActivity
import com.galtetro.core.user.UserPreferences
import java.util.regex.Pattern

fun TextView.linkifyText(
    context: Context,
    longText: String,
    link: (String) -> Unit,
    app: (Intent) -> Unit
) {
    val linksPattern =
        "(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)"
    val pattern = Pattern.compile(linksPattern, Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.DOTALL)
    try {
        val spannableString = SpannableString(longText)

        val matcher = pattern.matcher(longText)
        while (matcher.find()) {
            val start = matcher.start(1)
            val end = matcher.end()
            var url: String = longText.substring(start, end)
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://$url"
            }
            // The intent is built once per match when the text is set, not on tap, and it may be
            // null.
            val intent = OpenUrlActivity.getIntentForUrl(
                context,
                url, UserPreferences(context, Gson())
            )
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Prefer the in-app intent; fall back to handing over the raw URL
                    intent?.let {
                        app(it)
                    } ?: link(url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                }
            }
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Reached only if scanning finished; an exception anywhere above leaves the view's text
        // unchanged and just prints the stack trace.
        text = (spannableString)
        movementMethod = LinkMovementMethod.getInstance()
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}

fun AppCompatTextView.tintCompoundDrawables(@ColorInt color: Int) {
    compoundDrawablesRelative.forEach { drawable ->
        drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
