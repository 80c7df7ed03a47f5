/*
 * Drives a podcast support screen by running the support popup action and then publishing either a
 * direct fan-support URL or a token-based subscription URL. Separately, it loads the podcast's
 * price as a display product. Background calls run on Dispatchers.IO, and their results are posted
 * to LiveData on the main thread, which the screen observes through the read-only getters.
 * Failures become either a network-error flag or a string resource id. The podcast property must
 * be assigned before initSupportAction or getSupportProduct is called.
 */
package app.premium.presentation

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics4.ScreenCache
import imageloader.ImageLoader
import app.premium.domain.DorvoTorPopup
import app.premium.product.FanProductMapper
import app.premium2.PodcastPriceDto
import app.repository.ProductRepository
import storage.AppUrls
import app.usecase2.PodcastNameUseCase
import com.galtetro.app.R
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Podcast
import com.galtetro.app.premium.presentation.model.ProductVo
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.BatchEvent
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import either.Either
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SupportViewModel(
    private val cloudDataSource: ProductRepository,
    private val screenCache: ScreenCache,
    private val initSupportPodcastUseCase: DorvoTorPopup,
    private val getSupportTokenCase: PodcastNameUseCase,
    val userPreferences: UserPreferences,
    private val imageLoader: ImageLoader,
    private val context: Context
) : ViewModel() {

    /**
     * Read by both URL building and price loading; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var podcast: Podcast

    private val product = MutableLiveData<ProductVo>()
    private val dorvoTorUrl = MutableLiveData<String>()
    private val fanSupportUrl = MutableLiveData<String>()
    private val networkErrorState = MutableLiveData<Boolean>()
    /**
     * Holds string resource ids rather than text, so the observer resolves the message.
     */
    private val error = MutableLiveData<Int>()

    /**
     * The Unit parameter lets it take the popup action's success value directly, and the branch
     * taken depends on isFan at the moment of the call.
     */
    private fun loadFanSupportUrl(value: Unit) {
        // Fans open the support page directly; everyone else needs a support token first
        if (isFan()) {
            fanSupportUrl.value = "${AppUrls.WEB_BASE_URL}wv/fan-support?p=${podcast.id}"
        } else {
            // The token arrives asynchronously; on success a visit event is logged with the
            // podcast name and a URL carrying the token and current session is posted, so fans and
            // non-fans receive their URL on different LiveData.
            getSupportTokenCase.setPodcastId(podcast.id).execute(success = { token: String ->
                BatchHelper.trackEventWithData(BatchEvent.VISITED_FAN_PODCAST, podcast.name)
                dorvoTorUrl.value =
                    AppUrls.WEB_BASE_URL + "_u7_fansSubscription_1.html?token=$token&session=" + userPreferences.session
            }, error = {
                it.printStackTrace()
                error.value = R.string.error_payment
            })
        }
    }

    private fun handleFailure(failure: Failure) {
        // Invalid only raises the network-error flag, Network maps to the offline message, and
        // every other failure falls back to the payment error.
        when (failure) {
            is Failure.Invalid -> {
                networkErrorState.value = true
            }
            is Failure.Network -> {
                error.value = R.string.like_offline_error
            }
            else -> {
                error.value = R.string.error_payment
            }
        }
    }

    private fun onProductLoaded(subscriptionVo: PodcastPriceDto) {
        // When the mapper returns null, product keeps its previous value, or stays empty if none
        // was set.
        FanProductMapper(context).convert(subscriptionVo)?.let {
            product.value = it
        }
    }

    fun initSupportAction(origin: WebViewFragment.Origin, customFirebaseEventFactory: CustomFirebaseEventFactory?) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = initSupportPodcastUseCase.handlePopupAction(origin, customFirebaseEventFactory)
            // LiveData.value may only be set on the main thread, so the IO result is handled after
            // switching back.
            withContext(Dispatchers.Main) {
                when (result) {
                    is Either.Success -> loadFanSupportUrl(result.value)
                    is Either.Error -> handleFailure(result.value)
                }
            }
        }
    }

    /**
     * Read fresh from preferences on each call, so a changed flag affects the next
     * initSupportAction.
     */
    fun isFan(): Boolean = userPreferences.isNewPurchaseSupportFansWvAbTest

    fun trackCurrentScreen(name: String): Job = viewModelScope.launch { screenCache.setCurrentScreen(name) }

    fun getImageLoader() = imageLoader

    fun getDorvoTorUrl(): LiveData<String> = dorvoTorUrl

    fun getFanSupportUrl(): LiveData<String> = fanSupportUrl

    fun getError(): LiveData<Int> = error

    fun getProduct(): LiveData<ProductVo> = product

    fun getNetworkErrorState(): LiveData<Boolean> = networkErrorState

    override fun onCleared() {
        super.onCleared()
        // Releases the token use case when the ViewModel is destroyed.
        getSupportTokenCase.dispose()
    }

    fun getSupportProduct() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = cloudDataSource.getPodcastPrice(podcast.id)
            withContext(Dispatchers.Main) {
                // An error result posts nothing, so the screen gets neither a product nor an error
                // signal.
                when (result) {
                    is Either.Success -> {
                        onProductLoaded(result.value)
                    }
                    is Either.Error -> Unit
                }
            }
        }
    }
}
