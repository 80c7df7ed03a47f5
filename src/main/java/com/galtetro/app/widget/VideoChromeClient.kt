package com.galtetro.app.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Chrome client of the video web pages: when a page's video goes full screen, its view is put
 * into [videoContainer] (the activity's full-screen frame) and the page layout is hidden; leaving
 * full screen puts it back. The callback set with [setOnToggledFullscreen] hears each change.
 */
open class VideoChromeClient(
    private val nonVideoView: View?,
    private val videoContainer: ViewGroup?,
    private val loadingView: View?,
    private val webView: WebView?,
    private val context: Context? = null
) : WebChromeClient() {

    private var videoView: View? = null
    private var customViewCallback: CustomViewCallback? = null
    private var onToggledFullscreen: ((Boolean) -> Unit)? = null

    fun setOnToggledFullscreen(callback: (enterFullscreen: Boolean) -> Unit) {
        onToggledFullscreen = callback
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        if (videoView != null) {
            // Already full screen: the page must drop the second view.
            callback.onCustomViewHidden()
            return
        }
        videoView = view
        customViewCallback = callback
        nonVideoView?.visibility = View.INVISIBLE
        videoContainer?.addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        onToggledFullscreen?.invoke(true)
    }

    override fun onHideCustomView() {
        val view = videoView ?: return
        videoContainer?.removeView(view)
        nonVideoView?.visibility = View.VISIBLE
        customViewCallback?.onCustomViewHidden()
        videoView = null
        customViewCallback = null
        onToggledFullscreen?.invoke(false)
    }

    override fun getVideoLoadingProgressView(): View? = loadingView ?: super.getVideoLoadingProgressView()
}
