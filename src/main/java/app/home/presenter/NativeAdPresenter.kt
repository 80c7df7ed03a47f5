/*
 * Loads and shows one native ad for an audio row. onCreate binds the presenter to the view and
 * subscribes a chain fed by loadedSubject. Each onResume emits into it, and the chain skips the
 * audio id already requested, asks the view for an ad with a 10-second timeout, and shows either
 * the ad or the no-ad state. currentAudioId is the state shared across emissions. onCreate must
 * run before onResume, because the subject does not replay earlier signals.
 */
package app.home.presenter

import adapter.BasePresenter
import app.home.SelectableAudioView
import app.home2.Presenter
import com.google.android.gms.ads.formats.UnifiedNativeAd
import torvenor.bajoca.lib.toFlowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import logging.Logger

class NativeAdPresenter: BasePresenter<SelectableAudioView, NativeAdPresenter.NativeAdView2>(), Presenter {

    /**
     * Emits one signal per resume; with no subscriber yet, the signal is lost.
     */
    private val loadedSubject = io.reactivex.subjects.PublishSubject.create<Boolean>()
    private var disposables = CompositeDisposable()
    /**
     * Id of the audio an ad was last requested for, compared in the filter below.
     */
    private var currentAudioId = ""

    val autoPromoPodcastId: Long?
        get() = item.audioView.adWrapper?.autoPromoPodcastId

    /** The row's display ad is switched on (only active ads reach the list, see AudioAdsTransformer). */
    private fun isAdEnabled() = item.audioView.adWrapper?.displayAd?.active == true

    override fun initialize() {
        // Shows only the container; the ad itself arrives later through the chain built in
        // onCreate.
        if (isAdEnabled()) {
            view?.showAdContainer()
        }
    }

    override fun destroy() {
        // clear() disposes the running chain but leaves the CompositeDisposable usable for a later
        // subscription.
        disposables.clear()
        view?.hideAd()
    }

    override fun onCreate() {
        view?.bindPresenter(this)

        loadedSubject
            .toFlowable()
            .onBackpressureDrop()
            .filter {
                Logger.log("${item.audioView.id} - isLoaderLoaded() -> $currentAudioId")
                // only request an ad once per audio
                currentAudioId != item.audioView.id
            }
            .flatMapMaybe {
                // Set before the request starts, so a resume during a slow request is filtered out
                // as the same audio.
                currentAudioId = item.audioView.id
                // A request that takes over 10 seconds, or a missing view, ends in an error. It
                // shows no ad and the subscription keeps running for later audios.
                (view?.requestNativeAd(item.audioView.id)?.timeout(10, TimeUnit.SECONDS) ?: Single.error<UnifiedNativeAd>(IllegalStateException("Unexpected null exception")))
                    .toMaybe()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        Logger.log("No ad or timeout received")
                        view?.showNoAd()
                    }
                    .onErrorComplete()
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Logger.log("No ad or timeout received")
                    view?.showNoAd()
                },
                onNext = {
                    Logger.log("load new ad")
                    view?.showNativeAd(it)
                }
            ).addTo(disposables)
    }

    override fun onResume() {
        super.onResume()
        // Each resume triggers a new check, but a new request starts only when the row's audio id
        // changed.
        loadedSubject.onNext(true)
    }

    interface NativeAdView2 {

        fun hideAd()

        fun showAdContainer()

        fun showNativeAd(nativeAd: UnifiedNativeAd)

        fun showNoAd()

        fun bindPresenter(presenter: app.home2.Presenter)

        fun requestNativeAd(audioId: String): Single<UnifiedNativeAd>
    }
}
