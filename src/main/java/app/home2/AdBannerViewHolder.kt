/*
 * A list row that shows a native ad in the audio-row layout, or a premium upsell when no ad is
 * available. Dependencies are injected first, then the layout is bound and the skeleton
 * placeholder is shown. requestNativeAd wraps an ad loader in a Single and starts loading at once.
 * The loaded ad is stored so that hideAd can destroy it. showAdContainer, showNativeAd and
 * showNoAd each leave exactly one of three areas visible: the skeleton, the ad container or the
 * premium placeholder.
 */
package app.home2

import android.view.View
import adapter.BaseViewHolder
import app.binding.AudioRowBinding
import app.ext.premiumIntent
import app.ext.setOnClickListenerDebounce
import app.home.SelectableAudioView
import app.home.presenter.NativeAdPresenter
import app.listing.ItemMenuListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.player.widget.DragSwipeCallback
import com.galtetro.app.util.AdHelper
import com.galtetro.app.widget.AudioStatusButton
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import javax.inject.Inject

class AdBannerViewHolder(itemView: View) : BaseViewHolder<SelectableAudioView>(itemView),
    NativeAdPresenter.NativeAdView2, DragSwipeCallback.SwipeableHolder {

    @Inject
    override lateinit var presenter: NativeAdPresenter

    @Inject
    lateinit var userPreferences: UserPreferences

    private var adLoader: AdLoader? = null
    lateinit var binding: AudioRowBinding
    private var nativeAd: UnifiedNativeAd? = null

    init {
        // Injection has to come first, because presenter and userPreferences are lateinit and
        // navigateToPremium reads both of them.
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        binding = AudioRowBinding.bind(itemView)
        binding.run {
            placeholderContainer.visibility = View.VISIBLE
            // The button gets a fixed, complete state (100 of 100) before showSkeleton is applied
            // to it.
            statusButton.applyState(
                AudioStatusButton.Status.DOWNLOADED,
                AudioStatusButton.Status.DOWNLOADED,
                100,
                100
            )
            statusButton.showSkeleton()
            premiumPlaceholder.apply {
                // The call-to-action and the whole placeholder layout both open the premium
                // screen, so a tap anywhere on the upsell works.
                callToAction.setOnClickListenerDebounce {
                    navigateToPremium()
                }
                layout.setOnClickListenerDebounce {
                    navigateToPremium()
                }
            }
        }
    }

    companion object {}

    /**
     * Each subscription builds a new loader and replaces the one held in adLoader. onShown keeps
     * the ad for hideAd and emits it, and onError fails the Single.
     */
    override fun requestNativeAd(adId: String): Single<UnifiedNativeAd> = Single.create<UnifiedNativeAd> { emitter ->
        adLoader = AdHelper.buildAdLoader(
            context, adId, binding.adContainer,
            onShown = { this.nativeAd = it; emitter.onSuccess(it) },
            onError = { emitter.onError(IllegalStateException("No ad")) }
        )
        // This call must come after the assignment above, because loadAd reads adLoader through a
        // safe call and would send no request if it were still null.
        loadAd()
    }

    /**
     * While an ad may come, the skeleton holds its place; showNativeAd or showNoAd replaces it.
     */
    override fun showAdContainer() = binding.run {
        placeholderContainer.visibility = View.VISIBLE
        adContainer.visibility = View.GONE
        premiumPlaceholder.layout.visibility = View.GONE
    }

    override fun showNativeAd(nativeAd: UnifiedNativeAd) = binding.run {
        placeholderContainer.visibility = View.GONE
        adContainer.visibility = View.VISIBLE
        premiumPlaceholder.layout.visibility = View.GONE
    }

    /**
     * The presenter is forwarded only when customListener implements ItemMenuListener; otherwise
     * the call does nothing.
     */
    override fun bindPresenter(listener: Presenter) {
        (customListener as? ItemMenuListener)?.onItemMenuClick(listener)
    }

    override fun showNoAd() = binding.run {
        placeholderContainer.visibility = View.GONE
        adContainer.visibility = View.GONE
        premiumPlaceholder.layout.visibility = View.VISIBLE
    }

    /**
     * Builds a request with a "native" value under the position targeting key and sets up test
     * devices before loading.
     */
    fun loadAd() {
        PublisherAdRequest.Builder()
            .apply {
                addCustomTargeting(AdHelper.getPosKey(), "native")
            }.also {
                AdHelper.configureTestDevices()
                adLoader?.loadAd(it.build())
            }
    }

    /**
     * Destroys the ad kept by onShown; if no ad has arrived yet, this does nothing.
     */
    override fun hideAd() {
        nativeAd?.destroy()
    }

    /**
     * The presenter's autoPromoPodcastId is passed to the premium strategy as a string.
     */
    private fun navigateToPremium() =
        context.premiumIntent(
            strategy = PremiumPlusStrategy.PremiumFromListStrategy(
                presenter.autoPromoPodcastId.toString()
            ),
            userPreferences = userPreferences
        ).run { context.startActivity(this) }
}
