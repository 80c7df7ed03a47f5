/*
 * Shows a web page with embedded video in a WebView, with an optional toolbar and fullscreen
 * playback. The URL, title and toolbar flag come from the arguments that newInstance stores. The
 * binding is created in onCreateView, used by setupWebView and setupToolbar from
 * onActivityCreated, and cleared in onDestroyView. The back button steps through the WebView
 * history before it pops the fragment. After a configuration change, a delayed task sizes the
 * WebView to fit between the toolbar and the bottom navigation.
 */
package com.galtetro.app.ui

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.audio.BaseAudioFragment
import app.binding.FragmentVideoWebViewBinding
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.setupToolbarForFragment
import com.galtetro.app.widget.VideoChromeClient
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.statusBarHeight
import torvenor.bajoca.lib.visible
import app.ext.withActivity
import playback.BasePlayer
import app.listing.BackPressHandler

class VideoWebViewFragment : BaseAudioFragment(), BackPressHandler {

  /**
   * Read once, on first access; the non-null assertion throws if the fragment was created without
   * arguments, so it should be built through newInstance.
   */
  private val url: String by lazy { arguments?.getString("EXTRA_URL")!! }
  private val titleText: String by lazy { arguments?.getString("EXTRA_TITLE")!! }
  private val isToolbarVisible: Boolean by lazy { arguments?.getBoolean("EXTRA_SHOW_TOOLBAR")!! }

  private var _binding: FragmentVideoWebViewBinding? = null

  /**
   * Keeps the handler from the latest delayed resize so onDestroy can cancel it.
   */
  private var delayedHandler: Handler? = null

  /**
   * Valid only between onCreateView and onDestroyView; at any other time it throws.
   */
  private val binding: FragmentVideoWebViewBinding get() = _binding!!

  private fun setupToolbar() {
    binding.toolbarContainer.toolbar
      .apply {
        visible = isToolbarVisible
        setNavigationOnClickListener { onBackPressed() }
        setupToolbarForFragment(titleText, this@VideoWebViewFragment, false, includeBackButton = true)
      }
  }

  @SuppressLint("SetJavaScriptEnabled")
  private fun setupWebView() {
    // Inflated with no parent, because the chrome client decides where the loading view is
    // attached.
    val loadingView = activity?.layoutInflater?.inflate(R.layout.view_loading_video, null)
    val viewFullFrame = activity?.findViewById<View>(R.id.viewFullScreenContainer)

    // The cast throws if the activity layout has no viewFullScreenContainer.
    val chromeClient = VideoChromeClient(binding.nonVideoLayout,
        viewFullFrame as ViewGroup, loadingView, binding.videoWebView, context).apply {
      setOnToggledFullscreen { enterFullscreen ->
        viewFullFrame.visibility = if (enterFullscreen) View.VISIBLE else View.GONE
        // While a video is fullscreen the status bar is hidden and the screen stays on
        if (enterFullscreen) {
          withActivity {
            val attributes = it.window.attributes
            // OR adds the two flags and keeps the window's other flags.
            attributes.flags = attributes.flags or
                WindowManager.LayoutParams.FLAG_FULLSCREEN or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            // Assigning the attributes back to the window is what applies the changed flags.
            it.window.attributes = attributes
          }
        } else {
          withActivity {
            val attributes = it.window.attributes
            // AND with each inverse clears only these two flags.
            attributes.flags = attributes.flags and
                WindowManager.LayoutParams.FLAG_FULLSCREEN.inv() and
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
            it.window.attributes = attributes
          }
        }
      }
    }
    binding.videoWebView.webChromeClient = chromeClient
    // Links open inside this WebView instead of being handed to another app.
    binding.videoWebView.webViewClient = LinkWebViewClient()
    binding.videoWebView.settings.userAgentString = AppUtils.buildUserAgent(GaltetroApplication.appContext)
    binding.videoWebView.settings.javaScriptEnabled = true
    binding.videoWebView.loadUrl(url)
    binding.videoWebView.webChromeClient = chromeClient
  }

  override fun onBackPressed(): Boolean {
    val webView = binding.videoWebView
    // Always returns true, so the caller treats the press as consumed in both branches.
    if (webView.canGoBack()) webView.goBack()
    else activity?.supportFragmentManager?.popBackStack()
    return true
  }

  override fun initPresenter() {}

  override fun getPresenter(): BasePlayer<Any>? = null

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Both setup calls use the binding, which exists at this point because onCreateView has
    // already run.
    setupWebView()
    setupToolbar()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Each configuration change replaces the stored handler with a new one, and the resize runs
    // 1000 ms later.
    delayedHandler = after(1000L) {
      val activity = activity ?: return@after
      if (isAdded) {
        // Example: landscape with a display height of 1080, a status bar of 60, a toolbar of 140
        // and a bottom bar of 150 gives 730. Portrait with a content_frame height of 1800 gives
        // 1800-140-150=1510.
        val s = (if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
          activity.windowManager.defaultDisplay.height - (this@VideoWebViewFragment.activity?.statusBarHeight ?: 0)
        } else {
          activity.findViewById<View>(R.id.content_frame).height
        }) - binding.toolbarContainer.toolbar.height - activity.findViewById<View>(R.id.bottom_navigation).height

        val layoutParams = binding.videoWebView.layoutParams
        layoutParams.height = s
        binding.videoWebView.layoutParams = layoutParams
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    super.onCreateView(inflater, container, savedInstanceState)
    _binding = FragmentVideoWebViewBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroy() {
    super.onDestroy()
    // A null token removes every pending callback and message on the handler.
    delayedHandler?.removeCallbacksAndMessages(null)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    // The toolbar visibility and title are applied again each time the fragment is shown.
    if (!hidden) setupToolbar()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    super.onOptionsItemSelected(item)
    // The Up button follows the same path as the back button.
    if (item.itemId == android.R.id.home) {
      onBackPressed()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  private class LinkWebViewClient : WebViewClient() {
    /**
     * Loads the URL in this same view and returns true, so the WebView does not handle it again.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
      view.loadUrl(url)
      return true
    }
  }

  companion object {
    fun newInstance(url: String, title: String, showToolbar: Boolean): VideoWebViewFragment {
      val fragment = VideoWebViewFragment()
      val bundle = Bundle()
      bundle.putString("EXTRA_URL", url)
      bundle.putString("EXTRA_TITLE", title)
      bundle.putBoolean("EXTRA_SHOW_TOOLBAR", showToolbar)
      fragment.arguments = bundle
      return fragment
    }
  }
}
