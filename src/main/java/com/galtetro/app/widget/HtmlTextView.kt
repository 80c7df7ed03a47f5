/*
 * Parses text set on the view as HTML and turns each link into a tap handler that passes either a
 * ready Intent or the raw URL to callbacks the owner sets. setText rebuilds the spans, and
 * replaceUrlSpan wires each link. The clickSuppressed flag ties a link tap to the
 * setOnClickListener wrapper, so the tap does not also fire the view's own listener.
 */
package com.galtetro.app.widget

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.galtetro.app.ui.OpenUrlActivity
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.after

class HtmlTextView : TextView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    private var urlCallback: ((String) -> Unit)? = null
    fun setIntentCallback(block: (Intent) -> Unit) {
        intentCallback = block
    }

    fun setUrlCallback(block: (String) -> Unit) {
        urlCallback = block
    }
    private var intentCallback: ((Intent) -> Unit)? = null
    private var clickListener: View.OnClickListener? = null
    /**
     * A link tap sets this flag, and handleClick reads it and clears it.
     */
    private var clickSuppressed = false


    private fun replaceUrlSpan(builder: SpannableStringBuilder, span: URLSpan) {
        val start = builder.getSpanStart(span)
        val end = builder.getSpanEnd(span)
        val flags = builder.getSpanFlags(span)
        val clickable = object : ClickableSpan() {
            override fun onClick(view: View) {
                val url = span.url
                // A new UserPreferences is built on every tap. A null intent, or no
                // intentCallback, falls through to the URL check. A URL that does not start with
                // http reaches neither callback.
                val intent = OpenUrlActivity.getIntentForEncodedUrl(context, url, UserPreferences(context, Gson()))
                if (intent != null && intentCallback != null) {
                    intentCallback?.invoke(intent)
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    urlCallback?.invoke(url)
                }
                clickSuppressed = true
            }
        }
        builder.setSpan(clickable, start, end, flags)
        // Removing the URLSpan leaves the custom span, with the same bounds and flags, as the only
        // clickable span over that range.
        builder.removeSpan(span)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        clickListener = l
        // Even a null listener installs this wrapper, so every click goes through handleClick.
        super.setOnClickListener(View.OnClickListener {
            handleClick(l, it)
        })
    }

    private fun handleClick(listener: View.OnClickListener?, view: View) {
        // The flag is read inside after(100), not at click time. When it is set, the click only
        // resets the scroll, once now and again inside after(1000), and clears the flag.
        after(100) {
            if (clickSuppressed) {
                scrollY = 0
                after(1000) {
                    scrollY = 0
                }
                clickSuppressed = false
            } else {
                listener?.onClick(view)
            }
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Null text skips HTML parsing. Spans already on a non-null CharSequence are lost, because
        // only its toString() is parsed.
        text ?: return super.setText(text, type)
        val html = Html.fromHtml(text.toString())
        val builder = SpannableStringBuilder(html)
        val urls = builder.getSpans(0, html.length, URLSpan::class.java)
        urls.forEach {
            replaceUrlSpan(builder, it)
        }
        super.setText(builder, type)
        // LinkMovementMethod is what delivers taps to the ClickableSpans set above.
        movementMethod = LinkMovementMethod.getInstance()
    }
}
