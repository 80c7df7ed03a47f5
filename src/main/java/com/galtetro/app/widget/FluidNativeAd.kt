/*
 * Shows a fluid-size Ad Manager ad inside a custom RelativeLayout, with a skeleton shimmer while
 * it loads and a no-ad panel with a premium button if it fails. bindAudio either hides the whole
 * view, for ad-free users, accounts without display ads, fans audio or ads-free audio, or starts
 * one load through loadAds. loadAds turns the listener-based SDK load into an Rx Single with a 10
 * second timeout and cross-fades the views on the result. AdLoadListener passes SDK callbacks to
 * the Single's emitter, and AdAnimationListener hides the skeleton once its fade-out ends.
 * onDetachedFromWindow destroys the ad view and disposes pending subscriptions.
 */
package com.galtetro.app.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import app.ext.premiumIntentWithDefaults
import app.ext.setOnClickListenerDebounce
import imageloader.ImageLoader
import logging.Logger
import app.user.containsSkill
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.material.button.MaterialButton
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.util.AdHelper
import com.galtetro.core.user.UserPreferences
import com.galtetro.app.model.UserInfoAdType
import com.galtetro.core.user.model.UserSkill
import torvenor.bajoca.lib.after
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FluidNativeAd @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * ADDED ATTRIBUTES
     */
    @Inject lateinit var imageLoader: ImageLoader
    /**
     * Read in init right after injection, so injection must run before the ad unit id is resolved.
     */
    @Inject lateinit var userPrefs: UserPreferences
    /**
     * Called on the main thread once the load succeeds; onAdErrorReturned is called on failure or
     * timeout.
     */
    var onAdReturned: (() -> Unit)? = null
    var onAdErrorReturned: (() -> Unit)? = null

    /**
     * PRIVATE ATTRIBUTES
     */
    private var audio: Audio? = null
    /**
     * Set only in bindAudio and never reset, so later binds of eligible audio do not request a
     * second ad.
     */
    private var adRequested = false
    /**
     * A new instance is made on each getAds subscription and destroyed on detach.
     */
    private var adManagerView: AdManagerAdView? = null
    /**
     * Cleared on detach, which drops a pending load and its timeout so no callbacks run on a
     * detached view.
     */
    private val disposables = CompositeDisposable()
    private var adUnitId = ""

    /**
     * PRIVATE LAZY
     */
    private val llAdContainer: LinearLayoutCompat by lazy { findViewById(R.id.llAdContainer) }
    private val skeletonLayout by lazy { findViewById<SkeletonLayout>(R.id.skeletonLayout) }

    /**
     * Nullable because the inflated layout may lack these ids; every use goes through a safe call.
     */
    private val rlNoAd: RelativeLayout? by lazy { findViewById(R.id.rlNoAd) }
    private val mbNoAd: MaterialButton? by lazy { findViewById(R.id.mbNoAd) }
    private val ivNoAd: ImageView? by lazy { findViewById(R.id.ivNoAd) }

    init {
        GaltetroApplication.getInstance().getAppComponent().inject(this)
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)
            ?.inflate(R.layout.view_fluid_ad, this, true)
        // Uses the ad unit id from preferences, or a fixed default when none is stored.
        adUnitId = userPrefs.audioFluidAdDisplay ?: "/YOUR_NETWORK_CODE/app_fluid_audio"

        // Opens the premium screen with a strategy built from the currently bound audio's podcast
        // id and audiobook flag.
        mbNoAd?.setOnClickListenerDebounce(time = 600L) {
            after(600) {
                context.startActivity(
                    context.premiumIntentWithDefaults(
                        PremiumPlusStrategy.PremiumAutoPromoAudioInfoStrategy(
                            audio?.podcastid.toString(),
                            audio?.isAudioBook
                        ),
                        userPrefs
                    )
                )
            }
        }
    }

    /**
     * ADS REQUEST
     */
    private fun getAds(): Single<Unit> =
        Single.create<Unit> { emitter ->
            Logger.log("GET fluid Ad $adUnitId")

            // Fluid size lets the ad's height follow its content instead of a fixed banner size.
            adManagerView = AdManagerAdView(context)
            adManagerView?.adSize = AdSize.FLUID
            adManagerView?.adUnitId = adUnitId

            // Create an ad request.
            AdHelper.configureTestDevices()
            val adRequest = AdManagerAdRequest.Builder().build()
            // The listener is attached before loadAd so both outcomes reach this subscription's
            // emitter.
            adManagerView?.adListener = AdLoadListener(emitter)
            adManagerView?.loadAd(adRequest)
            // Added right away; the container only becomes visible and fades in on success.
            llAdContainer.addView(adManagerView)
        }

    fun loadAds() {

        // The skeleton shimmer stays until one of the result branches fades it out.
        skeletonLayout?.showShimmer = true
        skeletonLayout?.showSkeleton()
        // If neither SDK callback fires within 10 seconds, timeout emits an error and the onError
        // branch runs. Subscribing on the main thread keeps the view creation in getAds on the UI
        // thread.
        getAds()
            .timeout(10L, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                    Logger.log("Ads received $it")
                    onAdReturned?.invoke()
                    rlNoAd?.isVisible = false
                    skeletonLayout?.isVisible = false
                    llAdContainer?.apply {
                        // Fades the container from 0 to 1 over 500 ms so the ad does not pop in.
                        isVisible = true
                        ObjectAnimator.ofFloat(this, View.ALPHA, 0.0f, 1.0f).apply {
                            duration = 500
                            start()
                        }
                    }

                    skeletonLayout?.let {
                        ObjectAnimator.ofFloat(it, View.ALPHA, 1.0f, 0.0f).apply {
                            duration = 500
                            start()
                        }
                    }

                },
                onError = {
                    Logger.log("Ads not received ${it.message}")
                    onAdErrorReturned?.invoke()
                    ivNoAd?.let { view ->
                        ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f).apply {
                            duration = 500
                            start()
                        }
                    }
                    skeletonLayout?.let { layout ->
                        ObjectAnimator.ofFloat(layout, View.ALPHA, 1.0f, 0.0f).apply {
                            duration = 500
                            // Hides the skeleton when the fade ends, leaving only the no-ad panel.
                            addListener(AdAnimationListener(this@FluidNativeAd))
                            start()
                        }
                    }
                    rlNoAd?.isVisible = true
                }
            ).addTo(disposables)
    }

    /**
     * noAdIcon is a drawable resource shown in the no-ad panel; if it is null, the layout's own
     * image stays.
     */
    fun bindAudio(audio: Audio?, noAdIcon: Int?) {
        this.audio = audio
        val isFansAudio = audio?.isFans ?: false
        val adsFree = audio?.isAdsFree ?: false
        // Any one condition hides the view; for example, a fans audio hides it even when the user
        // lacks ADS_FREE.
        if (userPrefs.userSkills2.containsSkill(
                UserSkill.ADS_FREE
            ) || !userPrefs.hasAdType(UserInfoAdType.DISPLAY) || isFansAudio || adsFree
        ) {
            // This branch leaves adRequested false, so a later bind of an eligible audio can still
            // load an ad.
            isVisible = false
        } else if (!adRequested) {
            adRequested = true
            noAdIcon?.let {
                ivNoAd?.let { v ->
                    imageLoader.resource {
                        drawable { noAdIcon }
                    }.into(
                        v,
                        R.dimen.corners_8dp
                    )
                }
            }
            loadAds()
        }

    }

    /**
     * Releases the SDK view and empties the container, then disposes the Rx chain so a late result
     * cannot touch these views.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adManagerView?.apply {
            removeAllViews()
            destroy()
        }
        llAdContainer.removeAllViews()
        disposables.clear()
    }

    /**
     * STATIC CLASSES
     */
    class AdLoadListener(private val emitter: SingleEmitter<Unit>) : AdListener() {
        /**
         * Any failure code becomes an error whose message carries the code, which sends loadAds to
         * its error branch.
         */
        override fun onAdFailedToLoad(loadAdError: Int) {
            emitter.onError(IllegalStateException("Error load Ads ${loadAdError}"))
        }

        override fun onAdLoaded() {
            emitter.onSuccess(Unit)
        }
    }

    class AdAnimationListener(private val ad: FluidNativeAd) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
            //empty
        }

        /**
         * Runs only after the 500 ms fade-out, so the skeleton does not vanish abruptly.
         */
        override fun onAnimationEnd(animation: Animator?) {
            ad.skeletonLayout?.isVisible = false
        }

        override fun onAnimationCancel(animation: Animator?) {
            //empty
        }

        override fun onAnimationStart(animation: Animator?) {
            //empty
        }

    }
}
