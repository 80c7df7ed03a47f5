package com.galtetro.app.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView of the video web page (fragment_video_web_view); its fragment sets the chrome
 * client that takes videos full screen.
 */
class VideoEnabledWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr)
