/*
 * Loads one native ad and shows it inside a RelativeLayout, with a skeleton shimmer while loading
 * and a "no ad" panel on failure. Setup in init injects dependencies, inflates one of two layouts
 * chosen by an A/B flag in UserPreferences, picks the ad unit id and wires the no-ad button to the
 * premium screen. loadAds wraps an AdLoader request in an Rx Single with a 10-second timeout. On
 * success bindNativeAdViews fills the UnifiedNativeAdView and the ad fades in; on error the no-ad
 * views fade in. Subscriptions are held in one CompositeDisposable, cleared by clearDisposables or
 * on detach.
 */
package com.galtetro.app.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.button.MaterialButton
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.util.AdHelper
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.ifNotNull
import app.ext.premiumIntentWithDefaults
import app.ext.setOnClickListenerDebounce
import imageloader.ImageLoader
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import jp.wasabeef.glide.transformations.BlurTransformation
import logging.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CustomNativeAds @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : RelativeLayout(context, attrs, defStyleAttr) {
    // Always replaced in init, either with the stored preference or with the string resource,
    // before any request is built.
    private var adUnitId: String = ""
    @Inject lateinit var imageLoader: ImageLoader
    private val disposables = CompositeDisposable()

    // The nullable lookups let a layout variant lack the view: findViewById then yields null and
    // every use goes through ?.
    private val mediaView: MediaView? by lazy { findViewById<MediaView>(R.id.ivAds) }
    private val backgroundImage: ImageView? by lazy { findViewById<ImageView>(R.id.rlImage) }
    private val reverseImage: ImageView? by lazy { findViewById<ImageView>(R.id.reverseImage) }
    private val mbNoAd: MaterialButton? by lazy { findViewById<MaterialButton>(R.id.mbNoAd) }
    private val ivNoAd: ImageView? by lazy { findViewById<ImageView>(R.id.ivNoAd) }
    private val rlNoAd: RelativeLayout? by lazy { findViewById<RelativeLayout>(R.id.rlNoAd) }

    // These are declared non-null, so the binding and animation code uses them directly, without
    // null checks.
    private val unavContainer: UnifiedNativeAdView by lazy { findViewById(R.id.unavContainer) }
    private val skeletonLayout: SkeletonLayout? by lazy { findViewById<SkeletonLayout>(R.id.skeletonLayout) }

    private val llAdContainer: View by lazy { findViewById(R.id.llAdContainer) }
    private val tvAdsTitle: TextView by lazy { findViewById(R.id.tvAdsTitle) }
    private val tvAdsDescription: TextView by lazy { findViewById(R.id.tvAdsDescription) }
    private val tvAdsAdvertiser: TextView? by lazy { findViewById<TextView>(R.id.tvAdsAdvertiser) }

    private val ivAdvertiserIcon: ImageView? by lazy { findViewById<ImageView>(R.id.ivAdvertiserIcon) }

    private val ivGooglePlayIcon: ImageView? by lazy { findViewById<ImageView>(R.id.ivGooglePlayLogo) }

    private val starRating: RatingBar? by lazy { findViewById<RatingBar>(R.id.rbStarRating) }

    private val mbAdButton: Button by lazy { findViewById(R.id.mbAdButton) }

    @Inject
    lateinit var userPrefs: UserPreferences

    private var audio: Audio? = null

    // Both callbacks run on the main thread, from the success and error branches of loadAds.
    var onAdReturned: (() -> Unit)? = null
    var onAdErrorReturned: (() -> Unit)? = null

    init {
        // Injection has to run first, because userPrefs is read right below to choose the layout
        // and the ad unit id.
        GaltetroApplication.getInstance().getAppComponent().inject(this)
        val styledAttrs =
            context.obtainStyledAttributes(attrs, R.styleable.CustomNativeAds, defStyleAttr, 0)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater

        val layoutRes =
            if (userPrefs.isNewAudioPageAdSlotAbTest) R.layout.view_custom_ads_boxed else R.layout.view_custom_ads
        // If the attribute at index 1 of the CustomNativeAds styleable is set in XML, it overrides
        // the layout chosen by the A/B flag.
        inflater?.inflate(styledAttrs.getResourceId(1, layoutRes), this, true)

        // A null preference falls back to the string resource.
        adUnitId = userPrefs.audioDetailAdDisplay
            ?: context.getString(R.string.admob_id_info_activity)
        // The click handler is debounced with 600 ms, and after(600L) adds its own 600 ms argument
        // before the premium activity is started.
        mbNoAd?.setOnClickListenerDebounce(600L) {
            after(600L) {
                val strategy = PremiumPlusStrategy.PremiumAutoPromoAudioInfoStrategy(audio?.podcastid.toString(), audio?.isAudioBook)
                context.startActivity(context.premiumIntentWithDefaults(strategy, userPrefs))
            }
        }
        // Recycled only after getResourceId, since the typed array can't be read once it is
        // recycled.
        styledAttrs.recycle()
    }

    // Single.create defers the work, so each subscription starts a new AdLoader request; calling
    // loadAds twice makes two requests.
    private fun getAds(): Single<UnifiedNativeAd> = Single.create { emitter ->
        requestAd(emitter)
    }

    private fun requestAd(emitter: SingleEmitter<UnifiedNativeAd>) {
        AdLoader.Builder(context, adUnitId)
            .forUnifiedNativeAd { ad -> emitSuccess(emitter, ad) }
            .withAdListener(object : AdListener() {
                // This is the only failure signal from the loader; the integer error code goes
                // into the message that loadAds logs.
                override fun onAdFailedToLoad(error: Int) {
                    emitter.onError(IllegalStateException("Error load Ads ${error}"))
                }
            })
            .build()
            .loadAd(AdHelper.createAdRequest())
    }

    // If the Single was already disposed or timed out, RxJava's create emitter ignores this
    // onSuccess, so a late ad is dropped.
    private fun emitSuccess(emitter: SingleEmitter<UnifiedNativeAd>, ad: UnifiedNativeAd) {
        emitter.onSuccess(ad)
    }

    // The same URL is loaded twice with blur radius 25 and sampling 3. Only the main background
    // gets the black placeholder and error image.
    private fun loadBlurredBackground(url: String) {
        backgroundImage?.let {
            Glide.with(context)
                .load(url)
                .error(R.color.black_background)
                .placeholder(R.color.black_background)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                .into(it)
        }

        reverseImage?.let {
            Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                .into(it)
        }
    }

    // Used when the ad has no image: the colour resource is blurred into the background instead.
    private fun loadPlaceholderBackground(@ColorRes backgroundRes: Int) {
        backgroundImage?.let {
            Glide.with(context)
                .load(backgroundRes)
                .error(R.color.black_background)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                .into(it)
        }
    }

    // The asset views are assigned before setNativeAd, which comes last, so the SDK sees them when
    // the ad is attached.
    private fun bindNativeAdViews(
        ad: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {
        adView.headlineView = tvAdsTitle
        adView.bodyView = tvAdsDescription
        adView.callToActionView = mbAdButton
        // The advertiser, icon, rating and store views are registered only for the boxed layout
        // variant.
        if (userPrefs.isNewAudioPageAdSlotAbTest) {
            adView.advertiserView = tvAdsAdvertiser
            adView.iconView = ivAdvertiserIcon
            adView.starRatingView = starRating
            adView.storeView = ivGooglePlayIcon
        }

        adView.mediaView = mediaView
        mediaView?.setMediaContent(ad.mediaContent)
        mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

        // Only the first image is used. With no image or no URI, the theme background colour is
        // shown instead.
        ad.images?.firstOrNull()?.uri?.toString()?.let {
            loadBlurredBackground(it)
        } ?: run {
            loadPlaceholderBackground(R.color.color_com_theme_background_primary)
        }

        tvAdsTitle.text = ad.headline
        tvAdsDescription.text = ad.body
        mbAdButton.text = ad.callToAction

        if (userPrefs.isNewAudioPageAdSlotAbTest) {
            // With a star rating, the advertiser text is hidden and the store logo and stars are
            // shown. Without one, these views keep their layout visibility.
            ad.starRating?.let {
                tvAdsAdvertiser?.isVisible = false
                ivGooglePlayIcon?.isVisible = true
                starRating?.isVisible = true
                starRating?.rating = it.toFloat()
            }

            tvAdsAdvertiser?.text = ad.advertiser
            // The elvis branch hides the icon whenever ifNotNull yields null, for example when the
            // ad carries no icon URI.
            ifNotNull(ivAdvertiserIcon, ad.icon?.uri) { imageView, uri ->
                Glide.with(context).load(uri).into(imageView)
                ivAdvertiserIcon?.isVisible = true
            } ?: run {
                ivAdvertiserIcon?.isVisible = false
            }
        }

        adView.setNativeAd(ad)
    }

    // clear() disposes the current subscriptions but leaves the container usable, so loadAds can
    // be called again later.
    fun clearDisposables() {
        disposables.clear()
    }

    fun loadAds() {
        // The skeleton shimmer stays up until one of the two branches below hides it.
        skeletonLayout?.showShimmer = true
        skeletonLayout?.showSkeleton()
        // If no ad arrives within 10 seconds, a TimeoutException reaches onError. Subscribing and
        // observing on the main thread keeps the loader setup and all view changes there.
        val adSingle = getAds()
            .timeout(10L, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
        // Success order: bind the ad, notify the caller, hide the no-ad panel and the skeleton,
        // then fade the ad container from 0 to 1 over 500 ms.
        adSingle.subscribeBy(
            onSuccess = { ad ->
                bindNativeAdViews(ad, unavContainer)
                onAdReturned?.invoke()
                rlNoAd?.isVisible = false
                skeletonLayout?.isVisible = false
                llAdContainer.isVisible = true

                ObjectAnimator.ofFloat(llAdContainer, View.ALPHA, 0f, 1f).apply {
                    duration = 500L
                }.start()

                skeletonLayout?.let {
                    ObjectAnimator.ofFloat(it, View.ALPHA, 1f, 0f).apply {
                        duration = 500L
                    }.start()
                }
            },
            onError = { error ->
                Logger.log("Ads not received ${error.message}")
                onAdErrorReturned?.invoke()
                ivNoAd?.let {
                    // On error the no-ad image fades in over 500 ms while the skeleton fades out.
                    ObjectAnimator.ofFloat(it, View.ALPHA, 0f, 1f).apply {
                        duration = 500L
                    }.start()
                }
                skeletonLayout?.let {
                    ObjectAnimator.ofFloat(it, View.ALPHA, 1f, 0f).apply {
                        duration = 500L
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            // The skeleton is hidden only after its fade ends, so it fades out
                            // instead of disappearing at once.
                            override fun onAnimationEnd(animation: Animator) {
                                skeletonLayout?.isVisible = false
                            }
                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                    }.start()
                }
                rlNoAd?.isVisible = true
            }
        ).addTo(disposables)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing on detach stops a pending request from touching views after detach; a
        // re-attached view needs another loadAds call.
        disposables.clear()
    }
}
