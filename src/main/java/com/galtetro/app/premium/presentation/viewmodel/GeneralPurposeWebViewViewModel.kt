/*
 * Backs a web-view screen for podcast support purchases. The host passes in the image, origin,
 * podcast id, share text and action data through setters, and each setter posts its value into
 * LiveData from a coroutine on the main dispatcher. The host observes those values through the
 * getters. The tracking methods read the current origin and podcast id back out of that LiveData
 * to build analytics events. Some events go into analyticEvent for an observer to forward to
 * sendAnalyticEvent, and custom purchase events go straight to customAnalytics. Because postValue
 * is asynchronous, a value set just before a tracking call may not be visible to that call yet.
 */
package com.galtetro.app.premium.presentation.viewmodel

import app.analytics3.AnalyticsTracker
import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.premium.billing.BillingManager
import com.galtetro.app.model.Analytics
import com.galtetro.app.player.Action
import com.galtetro.app.premium.presentation.model.WebViewActionData
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.analytics.custom.CustomEventFactory
import com.galtetro.app.util.getQueryParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import de.greenrobot.event.EventBus
import usecase.MarkPodcastSupported
import app.usecase2.PodcastByIdUseCase

class GeneralPurposeWebViewViewModel(
    private val markPodcastSupported: MarkPodcastSupported,
    private val appAnalytics: AnalyticsTracker,
    private val customAnalytics: AnalyticsTracker,
    private val getPodcastUsecase: PodcastByIdUseCase
) : ViewModel() {
    private val imageUri: MutableLiveData<Uri> = MutableLiveData()
    private val webviewActionData: MutableLiveData<WebViewActionData> = MutableLiveData()
    /**
     * Stays unset until a non-empty origin name arrives; trackEventType and
     * trackPurchaseSupportOrigin both branch on it.
     */
    private val originScreen: MutableLiveData<Origin> = MutableLiveData()
    /**
     * Null when the URL has no "p" parameter, and 0 when that parameter is not a number.
     */
    private val podcastId: MutableLiveData<Long?> = MutableLiveData()
    private val analyticEvent: MutableLiveData<AnalyticEvent?> = MutableLiveData()
    private val textToShare: MutableLiveData<String> = MutableLiveData()

    enum class Origin { PODCAST_LIST_HEADER, AUDIO_INFO, PLAYER_AD, PREVIEW, OTHER }

    fun setImageUri(path: Uri) {
        viewModelScope.launch(Dispatchers.Main) {
            imageUri.postValue(path)
        }
    }

    /**
     * Origin.valueOf accepts only an exact constant name such as "AUDIO_INFO" and throws for
     * anything else; a null or empty path leaves the previous origin in place.
     */
    fun setOriginScreen(path: String?) {
        viewModelScope.launch(Dispatchers.Main) {
            if (!path.isNullOrEmpty())
                originScreen.postValue(Origin.valueOf(path))
        }
    }

    /**
     * For example, a URL ending in "?p=123" posts 123.
     */
    fun setPodcastId(baseUrl: String) {
        viewModelScope.launch(Dispatchers.Main) {
            val position = extractPodcastId(baseUrl)
            podcastId.postValue(position)
        }
    }

    fun setTextToShare(text: String) {
        viewModelScope.launch(Dispatchers.Main) {
            textToShare.postValue(text)
        }
    }

    fun setWebviewActionData(data: WebViewActionData) {
        viewModelScope.launch(Dispatchers.Main) {
            this@GeneralPurposeWebViewViewModel.webviewActionData.postValue(
                data
            )
        }
    }


    fun getAnalyticEventLiveData(): LiveData<AnalyticEvent?> {
        return analyticEvent
    }

    fun getImageUriLiveData(): LiveData<Uri> {
        return imageUri
    }

    fun getOriginLiveData(): LiveData<Origin> {
        return originScreen
    }

    /**
     * The checkout events use "apoyar_" plus the current podcast id as the transaction id, so with
     * no id set yet the id becomes "apoyar_0". Event types not matched below do nothing.
     */
    fun trackEventType(value: WebViewActionData.EventType) {
        when (value) {
            WebViewActionData.EventType.END_CHECKOUT -> {
                val event = PredefinedEventFactory.EcommercePurchase.withTransactionId(
                    "apoyar_" + (podcastId.value ?: 0)
                ).build()
                analyticEvent.postValue(event)
            }
            WebViewActionData.EventType.BEGIN_CHECKOUT -> {
                val event = PredefinedEventFactory.BeginCheckout.withTransactionId(
                    "apoyar_" + (podcastId.value ?: 0)
                ).build()
                analyticEvent.postValue(event)
            }
            WebViewActionData.EventType.PRESENT_OFFER -> {
                // The offer is skipped only for OTHER; an origin that is still unset falls through
                // and is tracked.
                if (originScreen.value == Origin.OTHER)
                    return
                val id = podcastId.value ?: 0L
                // Looks up the podcast asynchronously and posts the event only on success, using
                // an empty name when the title is null. The origin is read when the callback runs,
                // not when tracking starts.
                getPodcastUsecase.configure(
                    id
                ).execute(success = { result ->
                    val event = PredefinedEventFactory.PresentOfferSupport.withItemId(
                        result.id
                    )
                        .withItemName(result.title ?: "")
                        .withViewModelOrigin(originScreen.value).builder.build()
                    analyticEvent.postValue(event)
                })
            }
            else -> {
            }
        }
    }

    fun trackFanSubscriptions(context: Context, itemId: Int, label: String) {
        AppUtils.trackAnalyticsLabel(
            context,
            Analytics.FAN_SUBSCRIPTIONS,
            itemId,
            label
        )
    }

    fun getPodcastIdLiveData(): LiveData<Long?> {
        return podcastId
    }

    fun getTextToShareLiveData(): LiveData<String> {
        return textToShare
    }

    /**
     * On success, posts PODCAST_PAYED as a sticky event on the default EventBus, so subscribers
     * that register later still receive it. Errors from mark are swallowed by the empty handler.
     */
    fun markPodcastAsSupported(podcastId: Long, callback: Unit?) {

        markPodcastSupported.mark(podcastId)
            .subscribe(
                {
                    EventBus.getDefault().postSticky(Action.PODCAST_PAYED)
                },
                {
                }
            )

    }

    /**
     * Sends through appAnalytics, not customAnalytics, which trackPurchaseSupportOrigin uses.
     */
    fun sendAnalyticEvent(eventToSend: AnalyticEvent?) {
        appAnalytics.trackEvent(eventToSend)
    }


    /**
     * Picks the factory method that matches the current origin and tags the event with the podcast
     * id as text. Each branch copies every BillingManager.getBillingInfo() entry into the event as
     * a string before tracking it on customAnalytics. OTHER or an unset origin is only logged.
     */
    fun trackPurchaseSupportOrigin(){
       when(getOriginLiveData().value){
           Origin.AUDIO_INFO -> {
               val builder = CustomEventFactory.PurchaseSupportPodcast.fromAudioInfo(getPodcastIdLiveData().value.toString())
               for (entry in BillingManager.getBillingInfo().entries) {
                   builder.putString(entry.key, entry.value)
               }
               customAnalytics.trackEvent(builder.build())
           }
           Origin.PODCAST_LIST_HEADER -> {
               val builder = CustomEventFactory.PurchaseSupportPodcast.fromPodcastList(getPodcastIdLiveData().value.toString())
               for (entry in BillingManager.getBillingInfo().entries) {
                   builder.putString(entry.key, entry.value)
               }
               customAnalytics.trackEvent(builder.build())
           }
           Origin.PLAYER_AD -> {
               val builder = CustomEventFactory.PurchaseSupportPodcast.fromPlayerAd(getPodcastIdLiveData().value.toString())
               for (entry in BillingManager.getBillingInfo().entries) {
                   builder.putString(entry.key, entry.value)
               }
               customAnalytics.trackEvent(builder.build())
           }
           Origin.PREVIEW -> {
               val builder = CustomEventFactory.PurchaseSupportPodcast.fromPreview(getPodcastIdLiveData().value.toString())
               for (entry in BillingManager.getBillingInfo().entries) {
                   builder.putString(entry.key, entry.value)
               }
               customAnalytics.trackEvent(builder.build())
           }
           else -> Logger.log("Origin not recognized or null")

       }

    }

    // Reads the podcast id from the "p" query parameter; 0 when it is not a number.
    private fun extractPodcastId(url: String?): Long? {
        return try {
            // A null URL or a missing parameter yields null here rather than 0.
            val idString = url?.getQueryParam("p")
            idString?.toLong()
        } catch (t: Throwable) {
            0L
        }
    }
}
