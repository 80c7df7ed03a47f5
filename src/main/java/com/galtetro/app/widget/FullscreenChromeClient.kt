package com.galtetro.app.widget

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * The video chrome client with its full-screen changes told to a [FullscreenListener].
 */
class FullscreenChromeClient(
    nonVideoView: View?,
    videoContainer: ViewGroup?,
    loadingView: View?,
    webView: WebView?
) : VideoChromeClient(nonVideoView, videoContainer, loadingView, webView) {

    interface FullscreenListener {
        fun onFullscreenChanged(isFullscreen: Boolean)
    }

    fun setFullscreenListener(listener: FullscreenListener) {
        setOnToggledFullscreen { listener.onFullscreenChanged(it) }
    }
}
