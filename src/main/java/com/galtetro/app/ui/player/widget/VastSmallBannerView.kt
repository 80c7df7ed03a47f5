/*
 * Shows a VAST companion banner in a web view placed inside the llWebViewAd container of an
 * inflated layout. loadAd2 takes the small banner held by PlayerManager and tags it with an audio
 * id. loadPendingAd loads a given banner only when AdsHandler reports no preroll for the audio.
 * Both go through loadVastAd2, which does nothing unless the user preferences include the DISPLAY
 * ad type. A banner is attached, recorded in currentVastBannerLoaded and, for loadAd2, saved only
 * when the web view accepts it, and dismissAd2 hides the container again.
 */
package com.galtetro.app.ui.player.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleObserver
import app.di4.AdsHandler
import app.playback3.PlayerManager
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.vast.VastBanner
import com.galtetro.app.model.vast.domain.SaveSmallBannerUseCase
import com.galtetro.app.util.AppUtils
import com.galtetro.app.widget.CompanionWebView
import com.galtetro.core.user.UserPreferences
import com.galtetro.app.model.UserInfoAdType
import torvenor.bajoca.lib.after
import logging.Logger
import javax.inject.Inject

class VastSmallBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), LifecycleObserver {
    @Inject
    lateinit var userPrefs: UserPreferences

    @Inject
    lateinit var playerManager: PlayerManager

    @Inject
    lateinit var saveSmallBannerUseCase: SaveSmallBannerUseCase

    @Inject
    lateinit var adsHandler: AdsHandler

    /**
     * Set in init from the inflated layout, so it is ready before any load or dismiss call.
     */
    private lateinit var llWebViewAd: FrameLayout

    private var companionWebView: CompanionWebView? = null

    private var adShowing = false

    var currentVastBannerLoaded: VastBanner? = null

    /**
     * Read inside the block passed to after, not when the load starts, so the value assigned by
     * then is the one invoked.
     */
    var pendingSmallBannerLoaded: (() -> Unit)? = null

    private fun attachAdView(adView: View) {
        Logger.log("loadAdView()")
        llWebViewAd.visibility = View.VISIBLE
        // childCount counts this RelativeLayout's own children, not the container's, so the
        // container is cleared only when the inflated layout leaves more than one child here.
        if (childCount > 1) {
            Logger.log("loadAdView() REMOVE ALL VIEWS")
            llWebViewAd.removeAllViews()
        }
        Logger.log("loadAdView() ADD_VIEW")
        llWebViewAd.addView(adView)
    }

    private fun loadVastAd2(
        currentBanner: VastBanner,
        audioId: Long?,
        pending: Boolean = false
    ) {
        if (userPrefs.hasAdType(UserInfoAdType.DISPLAY)) {
            Logger.log("SmallBanner loadVastAd()")
            // A new CompanionWebView is created on every load and replaces the previous reference.
            companionWebView = try {
                CompanionWebView(context)
            } catch (e: RuntimeException) {
                Logger.log("SmallBanner loadVastAd ERROR ${e.message}")
                e.printStackTrace()
                // From Android P, a process other than the main one must use its own WebView data
                // directory, so for such a process the suffix is set to the process name and
                // creation is tried once more; below P the web view stays null and nothing is
                // shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Retry with a process-specific WebView data directory
                    val processName = AppUtils.getCurrentProcessName(context)
                    if (GaltetroApplication.getInstance().packageName != processName) {
                        WebView.setDataDirectorySuffix(processName)
                    }
                    CompanionWebView(context)
                } else null
            }
            val width = resources.getDimensionPixelSize(R.dimen.width_ad_vast_banner_small)
            val height = resources.getDimensionPixelSize(R.dimen.height_ad_vast_banner_small)
            companionWebView?.layoutParams = FrameLayout.LayoutParams(width, height).apply {
                gravity = Gravity.CENTER
            }
            companionWebView?.apply {
                isVerticalScrollBarEnabled = false
                isVerticalFadingEdgeEnabled = false
                scrollBarSize = 0
            }
            companionWebView?.let {
                if (it.isCompanionAvailable(currentBanner)) {
                    Logger.log("SmallBanner loadVastAd() HAS BANNER $audioId")
                    currentVastBannerLoaded = currentBanner
                    attachAdView(it)
                    it.bindCompanion(currentBanner)
                    if (pending) {
                        Logger.log("SmallBanner pendingSmallBannerLoaded $pendingSmallBannerLoaded")
                        // The pending callback goes to the after helper with 500 instead of being
                        // called at once.
                        500L.after {
                            pendingSmallBannerLoaded?.let {
                                it.invoke()
                            }
                        }
                    }
                    // Only loadAd2 supplies an id, so pending banners are shown but never stored.
                    if (audioId != null) {
                        Logger.log("SmallBanner loadVastAd() HAS BANNER")
                        currentBanner.audioId = audioId
                        saveSmallBanner(currentBanner)
                    }
                }
            }
        }
    }

    private fun saveSmallBanner(currentBanner: VastBanner) {
        saveSmallBannerUseCase.withBanner(currentBanner).execute()
    }

    fun dismissAd2() {
        Logger.log("dismissAd()")
        llWebViewAd.visibility = View.GONE
        adShowing = false
        if (childCount > 1) {
            llWebViewAd.removeAllViews()
        }
    }

    fun loadAd2(id: Long) {
        Logger.log("SmallBanner loadAd()")
        val current = playerManager.getBanner().smallBanner
        current?.let {
            loadVastAd2(current, id)
        }
    }

    fun loadPendingAd(currentBanner: VastBanner, audio: Audio) {
        Logger.log("SmallBanner loadAd() PENDING ${adsHandler.shouldAddPreroll(audio)}")
        if (!adsHandler.shouldAddPreroll(audio)) {
            loadVastAd2(currentBanner, null, true)
        }
    }

    init {
        // Injection must run first so the lateinit dependencies exist before any public method is
        // called.
        GaltetroApplication.getInstance().appComponent.inject(this)
        View.inflate(context, R.layout.vast_banner_view, this)
        llWebViewAd = findViewById(R.id.llWebViewAd)
    }
}
