/*
 * Shows a full-screen story ad that fills with a Google unified native ad when one loads, or with
 * an auto-promo banner from user preferences otherwise. startAdLoad starts the ad request, then
 * passes refreshAutoPromo to after with 300. A successful request stores nativeAd and reports its
 * duration through onAdReturned; the host then calls bindAd, which attaches the ad's assets to
 * UnifiedNativeAdView, picks blurred backgrounds and registers video callbacks. The flags
 * nativeAd, adReady, hasVideoContent and autoPromoShown are shared across these steps, so
 * setupMuteButton gives its intended result only after bindAd. Detaching from the window destroys
 * the ad and drops any pending request.
 */
package com.galtetro.app.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.util.AdHelper
import com.galtetro.core.navigation.data.model.NavigationType
import com.galtetro.core.navigation.presentation.model.NavigationVo
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.ifNotNull
import app.ext.navigateTo
import app.ext.setOnClickListenerDebounce
import imageloader.ImageLoader
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.Locale
import java.util.concurrent.TimeUnit
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.coroutines.Job
import logging.Logger
import javax.inject.Inject

/**
 * init inflates a layout into this view, and every lazy view lookup below resolves against that
 * layout, so none of them may be read before init finishes.
 */
class FullScreenNativeAd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Both fields are filled by the inject call in init.
     */
    @Inject lateinit var userPrefs: UserPreferences
    @Inject lateinit var imageLoader: ImageLoader

    /**
     * findViewById returns a platform type here, which is why later code uses safe calls on most
     * of these views.
     */
    private val mediaView by lazy { findViewById<MediaView>(R.id.mediaView) }
    val adCard by lazy { findViewById<View>(R.id.adCard) }
    private val adInfoContainer by lazy { findViewById<View>(R.id.adInfoContainer) }
    private val adInfoIcon by lazy { findViewById<ImageView>(R.id.adInfoIcon) }
    private val adInfoTitle by lazy { findViewById<TextView>(R.id.adInfoTitle) }
    private val adInfoDescription by lazy { findViewById<TextView>(R.id.adInfoDescription) }
    private val adInfoAdvertiser by lazy { findViewById<TextView>(R.id.adInfoAdvertiser) }
    private val adInfoStarRating by lazy { findViewById<RatingBar>(R.id.adInfoStarRating) }
    val autoPromoView by lazy { findViewById<ImageView>(R.id.autoPromoView) }
    private val nativeAdContainer: UnifiedNativeAdView by lazy { findViewById<UnifiedNativeAdView>(R.id.nativeAdContainer) }
    private val adBackgroundImage: ImageView by lazy { findViewById<ImageView>(R.id.adBackgroundImage) }
    private val cardBackgroundImage: ImageView by lazy { findViewById<ImageView>(R.id.cardBackgroundImage) }
    /**
     * Read once, on first access, so a preference change made later is not seen by this instance.
     */
    private val autoPromoBannerUrl by lazy { userPrefs.storyAutopromoBanner ?: "" }
    private val ctaButton: Button by lazy { findViewById<Button>(R.id.ctaButton) }
    private val autoPromoButton: Button by lazy { findViewById<Button>(R.id.autoPromoButton) }
    private val muteButton: ImageView by lazy { findViewById<ImageView>(R.id.muteButtonImageView) }

    private var nativeAd: UnifiedNativeAd? = null
    /**
     * Starts true, is set false by the pause, start and play callbacks and true again on
     * onVideoEnd; isVideoStopped exposes it.
     */
    private var videoStopped: Boolean = true
    /**
     * Set true only when an ad arrives while the view is attached and false on a failed request;
     * read by isPlayable and isContentReady.
     */
    private var adReady: Boolean = false
    private var hasVideoContent = false
    /**
     * Set by setupAutoPromo and cleared only by resetAutoPromoShown.
     */
    private var autoPromoShown: Boolean = false

    /**
     * Receives the media duration truncated to a Long, so 15.8 becomes 15; the value is null when
     * the ad has no media content.
     */
    var onAdReturned: ((Long?) -> Unit)? = null
    var onAdErrorReturned: (() -> Unit)? = null
    var onAutoPromoReturned: (() -> Unit)? = null
    var onAutoPromoClicked: (() -> Unit)? = null
    var onAdLoadedAfterAutoPromo: (() -> Unit)? = null
    var onVideoPaused: (() -> Unit)? = null
    var onVideoResumed: (() -> Unit)? = null
    var onBackgroundImageReady: ((String) -> Unit)? = null
    var onBackgroundResourceReady: ((Int) -> Unit)? = null
    /**
     * Holds the ad request subscription; releaseNativeAd clears it so a request still pending
     * cannot call back after detach.
     */
    private val disposables = CompositeDisposable()
    private var adUnitId = ""
    private var videoJob: Job? = null

    /**
     * Loads the promo banner into autoPromoView. Both the success and the failure listener end in
     * setupAutoPromo, so the promo is shown either way, but only a successful load sets the
     * backgrounds. Returning false lets Glide still apply its normal result to the target.
     */
    private fun refreshAutoPromo() {
        autoPromoButton?.text = context.getString(R.string.premium_screen_button)
        autoPromoView?.let {
            Logger.log("Autopromo $autoPromoBannerUrl")
            Glide.with(context)
                    .load(autoPromoBannerUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            Logger.log("Autopromo Success $autoPromoBannerUrl")
                            loadBackgroundImage(autoPromoBannerUrl, true)
                            setupAutoPromo()
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            Logger.log("Autopromo Error $autoPromoBannerUrl")
                            setupAutoPromo()
                            return false
                        }

                    })
                    .into(autoPromoView)
        }
    }

    /**
     * Notifies onBackgroundImageReady before loading. adBackgroundImage always gets the blurred
     * image, and cardBackgroundImage gets it only when icon is false, so the promo banner leaves
     * the card background alone.
     */
    private fun loadBackgroundImage(resourceUrl: String, icon: Boolean) {
        onBackgroundImageReady?.invoke(resourceUrl)
        if (!icon)
            imageLoader.network {
                url { resourceUrl }
                placeholder { R.color.black_background }
                blur { true }
                onSuccess { { Logger.log("IMAGE TEST Ad image load SUCCESS") } }
                onError { { Logger.log("IMAGE TEST Ad image load ERROR ${it?.message}") } }
            }.into(cardBackgroundImage)

        imageLoader.network {
            url { resourceUrl }
            placeholder { R.color.black_background }
            blur { true }
            onSuccess { { Logger.log("IMAGE TEST Ad image load SUCCESS") } }
            onError { { Logger.log("IMAGE TEST Ad image load ERROR ${it?.message}") } }
        }.into(adBackgroundImage)
    }

    /**
     * Notifies onBackgroundResourceReady, then loads the drawable blurred with radius 25 and
     * sampling 3 into both background views.
     */
    private fun loadBackgroundResource(resourceId: Int) {
        onBackgroundResourceReady?.invoke(resourceId)
        Glide.with(context)
                .load(resourceId)
                .placeholder(R.color.black_background)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                .into(adBackgroundImage)
        Glide.with(context)
                .load(resourceId)
                .placeholder(R.color.black_background)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                .into(cardBackgroundImage)
    }

    /**
     * Flips the mute state and returns the controller's muted state after the flip, or false when
     * there is no ad, media content or video controller.
     */
    private fun onMuteVideoClicked(): Boolean {
        Logger.log("onMuteVideoClicked ${nativeAd?.mediaContent?.videoController}")
        nativeAd?.mediaContent?.videoController?.let { vc ->
            Logger.log("onMuteVideoClicked isMuted BEFORE ${vc.isMuted}")
            vc.mute(!vc.isMuted)
            Logger.log("onMuteVideoClicked isMuted AFTER ${vc.isMuted}")
            return vc.isMuted
        }
        return false
    }

    /**
     * The button takes the preference text or falls back to the premium string. A click navigates
     * only when a deep link preference exists. The flag and the callback are set before the promo
     * views are made visible.
     */
    private fun setupAutoPromo() {
        autoPromoButton.text = userPrefs.storyAutopromoText ?: context.getString(R.string.premium_screen_button)
        autoPromoButton.setOnClickListenerDebounce {
            userPrefs.storyAutopromoDeepLink?.let {
                val navigationVo = NavigationVo("", type = NavigationType.DEEPLINK, uri = it)
                onAutoPromoClicked?.invoke()
                navigationVo.navigateTo(context, isFromLockedContent = true)
            }
        }
        autoPromoShown = true
        onAutoPromoReturned?.invoke()
        showAutoPromoView()
    }

    init {
        // Injection must run first because userPrefs and imageLoader are lateinit and are read by
        // the lazies and by the ad flow.
        GaltetroApplication.instance.appComponent().inject(this)

        attrs.let {
            // Styleable index 1 picks the layout resource, with view_custom_ad_full_screen_alt as
            // the default; the TypedArray is recycled once it has been read.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.FullScreenNativeAd, defStyle, 0)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
            inflater?.inflate(typedArray.getResourceId(1, R.layout.view_custom_ad_full_screen_alt), this, true)
            // getAds reads this id when it builds the AdLoader.
            adUnitId = "YOUR_AD_UNIT_ID"
            typedArray.recycle()
        }
    }

    /**
     * Turns AdLoader callbacks into a Single: the first unified native ad becomes onSuccess, and a
     * failure code becomes an IllegalStateException whose message holds that code.
     */
    private fun getAds(startMuted: Boolean): Single<UnifiedNativeAd> {
        return Single.create { emitter ->
            startMuted.let {
                Logger.log("Startmuted:$startMuted")
                // Custom controls are requested so that hasCustomControls can report true, which
                // is one of the ways setupMuteButton shows the mute button.
                val videoOptions = VideoOptions.Builder()
                        .setStartMuted(startMuted).setCustomControlsRequested(true).build()
                val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
                AdLoader.Builder(context, adUnitId)
                        .forUnifiedNativeAd { ad ->
                            Logger.log("Success getAds -> $ad")
                            emitter.onSuccess(ad)
                        }
                        .withAdListener(object : AdListener() {
                            override fun onAdFailedToLoad(loadAdError: Int) {
                                Logger.log("Error getAds() ${loadAdError}")
                                emitter.onError(IllegalStateException("Error load Ads ${loadAdError}"))
                            }
                        })
                        .withNativeAdOptions(adOptions)
                        .build()
                        .loadAd(AdHelper.createAdRequest())
            }
        }
    }

    private fun requestAds(startMuted: Boolean) {
        // The 10-second timeout sends a request that never answers down the onError path.
        // Subscribing and observing on the main thread keeps view fields and host callbacks on the
        // UI thread. When the ad arrives after the view has detached, the ad is destroyed at once
        // and neither onAdReturned nor onAdErrorReturned fires.
        getAds(startMuted)
                .timeout(10, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            Logger.log("StoryAd Ads not received ${it.message}")
                            adReady = false
                            onAdErrorReturned?.invoke()
                        },
                        onSuccess = {
                            if (isAttachedToWindow) {
                                nativeAd = it

                                val duration = it.mediaContent?.duration?.toLong()
                                Logger.log("isCustomControlsEnabled:${nativeAd?.mediaContent?.videoController?.isCustomControlsEnabled}")
                                adReady = true
                                onAdReturned?.invoke(duration)
                            } else {
                                it.destroy()
                            }
                        }
                )
                .addTo(disposables)
    }

    /**
     * hasVideoContent, which isPlayable reads, is set here on every call, so binding an ad without
     * video clears it.
     */
    private fun setupVideoContent(mediaContent: MediaContent) {
        if (mediaContent.hasVideoContent()) {
            hasVideoContent = true
            mediaContent.videoController.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoMute(isMuted: Boolean) {
                    super.onVideoMute(isMuted)
                    Logger.log("onVideoMute $isMuted")
                }

                // Tells the host the video paused and cancels videoJob when one is set.
                override fun onVideoPause() {
                    super.onVideoPause()
                    videoStopped = false
                    Logger.log("onVideoPause")
                    onVideoPaused?.invoke()
                    videoJob?.cancel()
                }

                override fun onVideoStart() {
                    videoStopped = false
                    Logger.log("onVideoStart")
                }

                override fun onVideoPlay() {
                    videoStopped = false
                    onVideoResumed?.invoke()
                    Logger.log("onVideoPlay")
                }

                override fun onVideoEnd() {
                    videoStopped = true
                    Logger.log("onVideoEnd")
                }
            }
        } else {
            hasVideoContent = false
        }
    }

    fun isVideoStopped(): Boolean {
        return videoStopped
    }

    // Direct ads carry the STORY_DIRECT marker in their headline
    private fun isDirectAd(): Boolean {

        // Case-insensitive substring match, so a headline like "Promo story_direct" counts; it is
        // false when there is no ad or no headline.
        return nativeAd?.headline?.lowercase(Locale.ROOT)?.contains("STORY_DIRECT".lowercase(Locale.ROOT))
                ?: false
    }

    /**
     * Expects nativeAd to have been stored by requestAds; with no ad, the views are still
     * registered and the default background is loaded. When startMuted is true, showAdCard is
     * skipped and onAdLoadedAfterAutoPromo fires at the end, so the host decides when to replace
     * the promo.
     */
    fun bindAd(startMuted: Boolean = false) {
        if (!startMuted)
            showAdCard()

        // The media view adds its image child at runtime; adjustViewBounds keeps that image's
        // aspect ratio and invalidating the card redraws it.
        mediaView?.setOnHierarchyChangeListener(object : OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                Logger.log("StoryAd onChildViewAdded $child")
                if (child is ImageView) {
                    Logger.log("StoryAd adjustViewBounds")
                    child.adjustViewBounds = true
                    adCard?.invalidate()
                }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
            }
        })

        // The asset views are registered on the container before setNativeAd at the end of this
        // block, which links the ad to those views.
        nativeAdContainer.run {
            callToActionView = ctaButton
            mediaView = this@FullScreenNativeAd.mediaView
            iconView = adInfoIcon
            starRatingView = adInfoStarRating
            advertiserView = adInfoAdvertiser
            bodyView = adInfoDescription
            headlineView = adInfoTitle
            mediaView?.setMediaContent(nativeAd?.mediaContent)
            ctaButton?.text = nativeAd?.callToAction
            // The first image URI becomes the blurred background; an empty list or a null list
            // both fall back to background_story_ad_default.
            nativeAd?.images?.let { images ->
                Logger.log("IMAGE TEST Ad images $images")
                images.firstOrNull()?.uri?.toString()?.let {
                    Logger.log("IMAGE TEST Ad images loadAdBackground $it")
                    loadBackgroundImage(it, false)
                } ?: run {
                    Logger.log("IMAGE TEST Ad image list empty")
                    loadBackgroundResource(R.drawable.background_story_ad_default)
                }
            } ?: run {
                Logger.log("IMAGE TEST Ad image list null")
                loadBackgroundResource(R.drawable.background_story_ad_default)
            }
            nativeAd?.mediaContent?.let {
                setupVideoContent(it)
            }

            nativeAd?.apply {

                Logger.log("StoryAd isDirectAd ${isDirectAd()} $headline")
                ifNotNull(mediaContent?.mainImage?.intrinsicWidth,
                        mediaContent?.mainImage?.intrinsicHeight) { _, _ -> }
                // Direct ads hide the whole info block, so their icon, title, body, advertiser and
                // rating are never filled in.
                if (isDirectAd()) {
                    adInfoContainer?.visibility = View.GONE
                } else {
                    adInfoContainer?.visibility = View.VISIBLE

                    icon?.uri?.let {
                        Logger.log("StoryAd icon $it")
                        adInfoIcon?.let { iconView ->
                            imageLoader.network {
                                url { it.toString() }
                            }.into(iconView)
                        }
                    } ?: run {
                        // With no icon URI, the icon view is hidden instead of loaded.
                        adInfoIcon?.visibility = View.GONE
                    }
                    headline?.let {
                        Logger.log("StoryAd headline $it")
                        adInfoTitle?.text = it
                    }
                    body?.let {
                        Logger.log("StoryAd body $it")
                        adInfoDescription?.text = it
                    }
                    advertiser?.let {
                        Logger.log("StoryAd advertiser $it")
                        adInfoAdvertiser?.text = it
                    }
                    // The rating view is shown only when the ad has a star rating; the Double is
                    // converted to Float for the RatingBar.
                    starRating?.let {
                        adInfoStarRating?.visibility = View.VISIBLE
                        Logger.log("StoryAd advertiser $it")
                        adInfoStarRating?.rating = it.toFloat()
                    }
                }

                setNativeAd(this)
            }
        }

        if (startMuted)
            onAdLoadedAfterAutoPromo?.let { it() }

        Logger.log("Duration loadAds ${nativeAd?.mediaContent?.duration}")
    }

    /**
     * Lets the host clear the promo flag, which also makes isContentReady depend on adReady alone.
     */
    fun resetAutoPromoShown() {
        autoPromoShown = false
    }

    /**
     * Pauses when the video is playing and calls stop in any other playback state; it does nothing
     * without a video controller.
     */
    fun pauseVideo() {
        Logger.log("PauseVideo called")
        nativeAd?.mediaContent?.videoController?.let { videoController ->
            Logger.log("PauseVideo playbackState ${videoController.playbackState}")
            if (videoController.playbackState == VideoController.PLAYBACK_STATE_PLAYING) {
                videoController.pause()
            } else {
                videoController.stop()
            }
        }
    }

    /**
     * Calls play only when the video is not already playing, so repeated calls do not restart
     * playback.
     */
    fun playVideo() {
        Logger.log("PauseVideo PlayVideo called")
        nativeAd?.mediaContent?.videoController?.let { videoController ->
            Logger.log("PauseVideo PlayVideo playbackState ${videoController.playbackState}")
            if (videoController.playbackState != VideoController.PLAYBACK_STATE_PLAYING) {
                videoController.play()
            }
        }
    }

    fun showAdCard() {
        autoPromoButton?.visibility = View.GONE
        autoPromoView?.visibility = View.GONE
        adCard?.visibility = View.VISIBLE
        ctaButton?.visibility = View.VISIBLE
    }

    /**
     * The card is made INVISIBLE rather than GONE, so it keeps its layout space while hidden.
     */
    fun hideAdCard() {
        autoPromoButton?.visibility = View.GONE
        autoPromoView?.visibility = View.GONE
        adCard?.visibility = View.INVISIBLE
    }

    /**
     * Swaps the ad card and CTA out for the promo banner and its button.
     */
    fun showAutoPromoView() {
        autoPromoButton?.visibility = View.VISIBLE
        autoPromoView?.visibility = View.VISIBLE
        adCard?.visibility = View.GONE
        ctaButton?.visibility = View.GONE
    }

    fun showCtaButton() {
        ctaButton?.visibility = View.VISIBLE
    }

    /**
     * Disposables are cleared before destroy, so a request still in flight cannot store a new ad
     * after this; nulling the field turns later ad calls into no-ops.
     */
    fun releaseNativeAd() {
        Logger.log("StoryAd Destroy nativeAd")
        disposables.clear()
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseNativeAd()
    }

    /**
     * Returns false when there is no ad, media content or video controller.
     */
    fun hasCustomControls(): Boolean {
        nativeAd?.mediaContent?.videoController?.apply {
            return this.isCustomControlsEnabled
        }
        return false
    }

    /**
     * Both flags are needed: adReady from requestAds and hasVideoContent from bindAd.
     */
    fun isPlayable(): Boolean {
        return adReady && hasVideoContent
    }

    private fun updateMuteIcon(soundOn: Boolean) {
        val muteIcon = if (soundOn) R.drawable.ic_sound_on else R.drawable.ic_sound_off
        muteButton.setImageResource(muteIcon)
    }

    /**
     * The icon shows sound on when startMuted is false. The button is shown only when the ad is
     * playable and is either a direct ad or has custom controls.
     */
    fun setupMuteButton(startMuted: Boolean) {
        updateMuteIcon(!startMuted)
        if (isPlayable() && isDirectAd() || isPlayable() && hasCustomControls()) {
            muteButton.setOnClickListenerDebounce {
                // This local hides the parameter and holds the muted state after the toggle; for
                // example, true gives the sound-off icon.
                val startMuted = onMuteVideoClicked()
                // setStoryAdStartMuted stores the inverse, so a muted result of true writes false
                // to storyAdStartMuted.
                setStoryAdStartMuted(startMuted)
                updateMuteIcon(!startMuted)
            }
            muteButton.visibility = View.VISIBLE
        } else {
            muteButton.visibility = View.GONE
        }
    }

    fun hideAutoPromoAndCta() {
        autoPromoButton?.visibility = View.GONE
        ctaButton?.visibility = View.GONE
    }

    /**
     * The ad request and the delayed promo load run independently, so both can end up showing and
     * the host picks between them through the callbacks.
     */
    fun startAdLoad(startMuted: Boolean) {
        Logger.log("ViewPosition INIT $ctaButton")
        requestAds(startMuted)
        after(300) {
            refreshAutoPromo()
        }
    }

    fun isAutoPromoShown(): Boolean = autoPromoShown

    /**
     * True once either a real ad has been received or the promo has been shown.
     */
    fun isContentReady(): Boolean = adReady || autoPromoShown

    private fun setStoryAdStartMuted(startMuted: Boolean) {
        userPrefs.storyAdStartMuted = !startMuted
    }

    companion object
}
