/*
 * Shows a web page in a video-capable WebView inside MainActivity and switches the window in and
 * out of immersive fullscreen when the page's video does. The companion's show() packs the URL,
 * optional title and toolbar flag into arguments. loadArguments reads them in onCreate, and
 * setupWebView then setupToolbar run once the activity exists. A FullscreenChromeClient listener
 * shows or hides the activity's fullscreen container and sets or clears the window flags. The
 * WebView height is fitted by subtracting toolbar and bottom navigation heights, both shortly
 * after setup and again after each configuration change.
 */
package com.galtetro.app.ui

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient

import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.R.id as ViewIds
import com.galtetro.app.interfaces.FullscreenBackHandler
import com.galtetro.app.util.AppUtils
import com.galtetro.app.widget.FullscreenChromeClient
import com.galtetro.app.widget.VideoEnabledWebView

import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.getStatusBarHeight
import torvenor.bajoca.lib.setVisible

/**
 * Also acts as a FullscreenBackHandler, so the host can route back presses to navigateBack, which
 * walks web history before popping the fragment.
 */
class WebViewVideoFragment : Fragment(), FullscreenBackHandler {

    /**
     * Empty until loadArguments runs; an empty string is what loadUrl gets when no URL argument
     * was passed.
     */
    private var url: String = ""

    companion object {
        private var urlKey = "url_extra"
        private var titleKey = "title"
        private var showToolbarKey = "show_toolbar"
        /**
         * Held in the companion, so one value is shared by every instance; each onCreate
         * overwrites it through loadArguments, and setupToolbar and applyTitle read it.
         */
        private var showToolbar: Boolean = false

        /**
         * The title is stored only when non-null, so setupToolbar can fall back to the app name.
         * Nothing is shown unless the caller fragment is attached to a MainActivity.
         */
        fun show(fragment: Fragment, url: String, title: String? = null,
                 showToolbar: Boolean = false) {
            val bundle = Bundle()
            bundle.putString(getUrlKey(), url)
            title?.let {
                bundle.putString(titleKey, title)
            }
            bundle.putBoolean(showToolbarKey, showToolbar)
            val webViewFragment = WebViewVideoFragment()
            webViewFragment.arguments = bundle
            webViewFragment.showInMainActivity(fragment)
        }

        fun getUrlKey() = urlKey
    }

    //region ACTIVITY LIFECYCLE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be read here, before onActivityCreated uses url and showToolbar.
        loadArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_video_web_view, container, false)
    }

    /**
     * Set only by onConfigurationChanged, from the value after() returns.
     */
    private var handler: Handler? = null

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending resize so it cannot run against a destroyed fragment and fail in
        // requireView.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reapplies the title when the fragment becomes visible again, since another fragment may
        // have changed the shared action bar title while this one was hidden.
        if (!hidden) setupToolbar()
    }
    //endregion

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both steps need requireView(), so they run here, after onCreateView has produced the
        // view.
        setupWebView()
        setupToolbar()
    }

    /**
     *  Handle native back action
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        return when (item.itemId) {
            // The action bar's up arrow goes through the same back logic as the toolbar navigation
            // icon.
            android.R.id.home -> {
                navigateBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun navigateBack() {
        // If the web view can go back, go back, else remove fragment from backstack
        if (requireView().findViewById<VideoEnabledWebView>(ViewIds.videoWebView).canGoBack()) {
            requireView().findViewById<VideoEnabledWebView>(ViewIds.videoWebView).goBack()
        } else {
            // Popping immediately removes this fragment at once, so control returns to whatever is
            // below it on the back stack.
            activity?.supportFragmentManager?.popBackStackImmediate()
        }
    }

    /**
     *  Get Fragment arguments
     */
    private fun loadArguments() {
        // A missing bundle or key yields "" and false.
        this.url = arguments?.getString(urlKey) ?: ""
        showToolbar = arguments?.getBoolean(showToolbarKey, false) ?: false
    }

    private fun setupWebView() {
        val loadingView = activity?.layoutInflater?.inflate(R.layout.view_loading_video, null)
        val video = activity?.findViewById<View>(R.id.viewFullScreenContainer)
        // The chrome client gets the page's non-video layout, the activity-level fullscreen
        // container, an unattached loading view and the WebView itself.
        val webChromeClient = FullscreenChromeClient(this.requireView().findViewById(ViewIds.nonVideoLayout),
                video as ViewGroup, loadingView, this.requireView().findViewById(ViewIds.videoWebView))
        webChromeClient.setFullscreenListener(object : FullscreenChromeClient.FullscreenListener {
            override fun onFullscreenChanged(isFullscreen: Boolean) {

                if (isFullscreen) {
                    video.visibility = View.VISIBLE
                    activity?.let { activity ->
                        val attrs = activity.window.attributes
                        // Flags are OR-ed in so the window's other existing flags stay set;
                        // KEEP_SCREEN_ON stops the display sleeping during playback.
                        attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                        attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        activity.window.attributes = attrs
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            // Sticky immersive flags hide both status and navigation bars while
                            // keeping layout stable, so the video can use the whole display.
                            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                                    View.SYSTEM_UI_FLAG_IMMERSIVE
                        }
                    }
                } else {
                    video.visibility = View.GONE
                    activity?.let { activity ->
                        val attrs = activity.window.attributes
                        // AND with the inverted mask clears only these two flags and leaves the
                        // rest of the window's flags untouched.
                        attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                        attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                        activity.window.attributes = attrs
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            // Replaces the whole visibility value, so every fullscreen flag set
                            // above is cleared and only dimmed system bars remain.
                            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                        }
                    }
                }
            }

        })
        this.requireView().findViewById<VideoEnabledWebView>(ViewIds.videoWebView).webChromeClient = webChromeClient
        // Without this client, link taps could leave the app for an external browser; it keeps
        // navigation inside this WebView.
        this.requireView().findViewById<VideoEnabledWebView>(ViewIds.videoWebView).webViewClient = UrlLoadingWebViewClient()

        // Configure WebSettings
        this.requireView().findViewById<VideoEnabledWebView>(ViewIds.videoWebView).settings.userAgentString =
                AppUtils.buildUserAgent(GaltetroApplication.getInstance())
        // JavaScript must be on for embedded players to run.
        this.requireView().findViewById<VideoEnabledWebView>(ViewIds.videoWebView).settings.javaScriptEnabled = true
        this.requireView().findViewById<VideoEnabledWebView>(ViewIds.videoWebView).loadUrl(this.url)
        this.requireView().findViewById<VideoEnabledWebView>(ViewIds.videoWebView).webChromeClient = webChromeClient

        //Run the resize logic once for update view size after start
        after(10){
            resizeVideoView()
        }
    }

    private fun resizeVideoView(){
        activity?.let {
            val contentHeight = it.findViewById<View>(R.id.content_frame).height
            val toolbarHeight = this.requireView().findViewById<Toolbar>(ViewIds.webViewToolbar).height
            val navigationHeight = it.findViewById<View>(R.id.bottom_navigation).height
            // For example, a 1800 px content frame with a 150 px toolbar and a 150 px bottom bar
            // gives the WebView a height of 1500 px.
            val finalHeight = contentHeight - toolbarHeight - navigationHeight
            val params = this.requireView().findViewById<VideoEnabledWebView>(ViewIds.videoWebView).layoutParams
            params.height = finalHeight
            this.requireView().findViewById<VideoEnabledWebView>(ViewIds.videoWebView).layoutParams = params
        }
    }

    private fun setupToolbar() {
        // The fragment's own toolbar is shown only when requested; otherwise it keeps its layout
        // visibility and the title goes to the activity's bar.
        if (showToolbar) {
            this.requireView().findViewById<Toolbar>(ViewIds.webViewToolbar).visibility = View.VISIBLE
            this.requireView().findViewById<Toolbar>(ViewIds.webViewToolbar).setNavigationOnClickListener {
                navigateBack()
            }
        }
        // The title argument is used when it was given; otherwise the app name is shown.
        if (arguments?.getString(titleKey) != null) applyTitle(arguments?.getString(titleKey)!!)
        else applyTitle(getString(R.string.app_name))
    }

    private fun applyTitle(title: String) {
        // The elvis branch below runs only when the activity is not an AppCompatActivity or has no
        // support action bar, because let with an assignment returns Unit, not null.
        if (showToolbar) this.requireView().findViewById<Toolbar>(ViewIds.webViewToolbar).title = title else {
            (activity as? AppCompatActivity)?.supportActionBar?.let {
                it.title = title
            } ?: activity?.let {
                it.findViewById<Toolbar>(R.id.toolbar)?.title = title
                it.findViewById<Toolbar>(R.id.toolbar)?.setVisible(true)
            }
        }
    }

    private class UrlLoadingWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            // Loading the URL here and returning true makes every navigation stay in the same
            // WebView.
            webView.loadUrl(url)
            return true
        }
    }

    /**
     * Detect rotation
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The returned Handler is kept so that onDestroy can cancel this pending resize.
        handler = after(1000) {
            activity?.let {
                val webviewHeight = when {
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                        // In landscape the display height minus the status bar is used instead of
                        // content_frame. For example, 1080 − 60 = 1020; then subtracting a 0 px
                        // toolbar and a 120 px bottom bar gives 900 px.
                        val height = it.windowManager.defaultDisplay.height
                        val statusBar = activity?.getStatusBarHeight() ?: 0
                        height - statusBar
                    }
                    else -> it.findViewById<View>(R.id.content_frame).height
                }
                val toolbarHeight = this.requireView().findViewById<Toolbar>(ViewIds.webViewToolbar).height
                val navigationHeight = it.findViewById<View>(R.id.bottom_navigation).height
                val finalHeight = webviewHeight - toolbarHeight - navigationHeight
                val params = this.requireView().findViewById<VideoEnabledWebView>(ViewIds.videoWebView).layoutParams
                params.height = finalHeight
                this.requireView().findViewById<VideoEnabledWebView>(ViewIds.videoWebView).layoutParams = params
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showInMainActivity(fragment: Fragment) {
        // Fullscreen mode is turned on before the replacement. When the caller's activity is not a
        // MainActivity, show() does nothing.
        if (fragment.activity != null && fragment.activity is MainActivity) {
            (fragment.activity as MainActivity).setFullscreenMode(true)
            (fragment.activity as MainActivity).replaceFragmentInternal(fragment, this)
        }
    }
}
