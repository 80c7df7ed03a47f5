/*
 * Backs the premium and plus purchase screens. It loads product lists through use cases, maps them
 * with the product mappers into view objects, and publishes them through LiveData. It also starts
 * billing purchases and turns each purchase callback into UI events and analytics calls. The
 * fields selectedProductId, currentScreenName, origin, attributable and checkoutInProgress are
 * shared between the purchase start, the listener callbacks and the event senders. Call
 * setAttributable before a purchase can succeed or end. Checkout-end tracking only fires while
 * checkoutInProgress is true, which the successful start of a purchase sets.
 */
package app.premium.presentation

import amplitude.EndCheckoutAmplitudeUseCase
import amplitude.InitAmplitudePurchaseEventsUseCase
import app.analytics3.AnalyticsTracker
import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.custom.CustomEventAttributor
import app.presenter2.TableObserver
import app.analytics2.InAppCampaignUseCase
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.ErrorCheckout
import com.galtetro.app.amplitude.domain.userproperties.SetUserPaidActiveUserPropertiesUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.TopPodcastPlusSearch
import com.galtetro.app.premium.presentation.model.ProductVo
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.util.agreeToAll
import com.galtetro.core.user.UserPreferences
import app.repository.ProductRepository
import torvenor.bajoca.lib.after
import io.didomi.sdk.Didomi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.premium.billing.ResultView
import logging.Logger
import app.premium.product.PlanCardMapper
import app.premium.product.PlusProductMapper
import app.premium.product.PodcastListTransformer
import app.premium.product.PremiumProductMapper
import app.premium.product.ProductPlanMapper
import app.premium.product.SupportProductMapper
import premium.PlusItem
import premium.PremiumOffer
import app.usecase.LoadPodcastsUseCase
import app.usecase.RefreshPodcastsUseCase
import app.premium2.ProductCommonConfig
import app.premium2.ProductDto
import billing.Purchase2
import app.analytics4.ScreenCache
import app.storage.DiskStorage
import app.premium.domain.AdjustSubscriptionUseCase
import app.premium.domain.AttributionUseCase
import app.premium.domain.BatchPresentedOfferUseCase
import app.premium.domain.ClearCacheUseCase
import app.premium.domain.GdprSyncUseCase
import app.premium.domain.GetOnboardingProductListUseCase
import app.premium.domain.GetProductListUseCase
import app.premium.domain.MakePurchaseUseCase
import app.premium.domain.PresentOfferUseCase
import app.premium.domain.SendCheckoutFinishFirebaseEventUseCase

/**
 * The CheckResult lint warning is suppressed for the whole class. The injected context is only
 * used to build the product mappers. listenTableCase is disposed in onCleared, so its subscription
 * lives as long as the ViewModel.
 */
@SuppressLint("CheckResult")
class PremiumPlusViewModel internal constructor(
    private val cloudDataSource: ProductRepository,
    private val getProductsUseCase: GetProductListUseCase,
    private val getOnboardingProductListUseCase: GetOnboardingProductListUseCase,
    private val makePurchaseUseCase: MakePurchaseUseCase,
    private val sendAttributionUseCase: AttributionUseCase,
    private val afterPurchaseSuccessUseCase: GdprSyncUseCase,
    private val setUserPaidActiveUserPropertiesUseCase: SetUserPaidActiveUserPropertiesUseCase,
    private val clearInAppCampaignUserProperties: InAppCampaignUseCase,
    private val amplitudePresentOfferUseCase: PresentOfferUseCase,
    private val resetPresentOfferFromGdprUseCase: ClearCacheUseCase,
    private val endCheckoutAmplitude: EndCheckoutAmplitudeUseCase,
    private val batchPresentedOfferUseCase: BatchPresentedOfferUseCase,
    private val getAudiosListeningTimeUseCase: DiskStorage,
    private val listenTableCase: TableObserver,
    private val getAllTopPodcastPlus: LoadPodcastsUseCase,
    private val updateTopPodcastPlusCase: RefreshPodcastsUseCase,
    private val sendAdjustSubscriptionEventUseCase: AdjustSubscriptionUseCase,
    private val sendCheckoutFinishFirebaseEventUseCase: SendCheckoutFinishFirebaseEventUseCase,
    private val initAmplitudePurchaseEventsUseCase: InitAmplitudePurchaseEventsUseCase,
    private val userPreferences: UserPreferences,
    private val appAnalyticsFirebase: AnalyticsTracker,
    private val screensCache: ScreenCache,
    private val context: Context
) : ViewModel() {

    // Holds the plan cards built by handleOnboardingProducts, in the order taken from the user
    // preferences.
    private val onboardingProductsLiveData: MutableLiveData<List<PremiumOffer>> =
        MutableLiveData()
    private val productsLiveData: MutableLiveData<List<ProductVo>> = MutableLiveData()
    private val podcastsLiveData: MutableLiveData<List<PlusItem>> = MutableLiveData()
    private val plusProductLiveData: MutableLiveData<ProductVo> = MutableLiveData()
    private val premiumAnnualLiveData: MutableLiveData<ProductVo> = MutableLiveData()
    // Carries the annual product's highlighted flag, posted together with premiumAnnualLiveData.
    private val premiumAnnualDiscountLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val premiumMonthlyLiveData: MutableLiveData<ProductVo> = MutableLiveData()
    private val commonConfigLiveData: MutableLiveData<ProductCommonConfig> =
        MutableLiveData()
    // Carries string resource ids, while errorMessageLiveData below carries raw message text from
    // billing.
    private val errorMessageIdLiveData: MutableLiveData<Int> = MutableLiveData()
    private val errorMessageLiveData: MutableLiveData<String> = MutableLiveData()
    // Posted true only when the billing listener reports hideLoading, which this class treats as a
    // user cancel.
    private val purchaseCanceledLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val purchaseActionSuccessLiveData: MutableLiveData<PurchaseTypeEnum> =
        MutableLiveData()
    private val showPrivacyScreenLiveData: MutableLiveData<Boolean> = MutableLiveData()
    // Posted true only by completePurchaseFlow, after loadAllProducts succeeds.
    private val purchaseFlowDoneLiveData: MutableLiveData<Boolean> = MutableLiveData()
    // Posted true only for Failure.Invalid, the one error case that records no checkout-end event.
    private val networkErrorLiveData: MutableLiveData<Boolean> = MutableLiveData()

    // Set by startPurchase before billing runs. trackCheckoutEnd sends no end-of-checkout event
    // while this is null.
    private var selectedProductId: String? = null
    // Only stored and read back through its setter and getter; purchases use the type passed to
    // startPurchase instead.
    private var selectedPurchaseType: PurchaseTypeEnum? = null
    // Must be set through setAttributable before a purchase succeeds or a checkout end is tracked,
    // otherwise reading it throws UninitializedPropertyAccessException.
    private lateinit var attributable: CustomEventAttributor

    // While true, onScreenShown and trackCurrentScreen reinitialise the purchase events; only
    // setFirstLoad changes it.
    private var firstLoad = true

    // Set true when makePurchaseUseCase reports a successful start and reset by
    // handlePurchaseError. trackCheckoutEnd returns early when it is false.
    private var checkoutInProgress = false

    // The JVM getter is renamed because the generated getter for a property named didomi would
    // have the same signature as the public getDidomi() below.
    @get:JvmName("didomiValue")
    private val didomi by lazy {
        Didomi.getInstance()
    }

    // Used as the current screen in purchase, present-offer and checkout-end events until
    // setCurrentScreenName or trackCurrentScreen replaces it.
    private var currentScreenName: String = "tab_card_premium_annual"
    // Sent as the previous screen to every event builder; it stays empty until setOrigin is
    // called.
    private var origin = ""

    // A new listener is created for each startPurchase call. Its four callbacks map to cancel
    // (hideLoading), error (showError and showMessage) and success (showItems).
    private fun createPurchaseListener(): ResultView = object :
        ResultView {
        // A cancel records a failed checkout end with USER_CANCELED, if a checkout is marked in
        // progress, then signals the UI.
        override fun hideLoading() {
            Logger.log("PurchaseBug -> onPurchaseCanceledByUser")
            trackCheckoutEnd(
                isSuccess = false,
                checkoutError = ErrorCheckout.USER_CANCELED
            )
            purchaseCanceledLiveData.postValue(true)
        }

        // Only the text is forwarded; the failure argument is dropped. handlePurchaseError
        // therefore always takes the Message branch: it posts the text and records
        // ErrorCheckout.UNKNOWN.
        override fun showError(message: String, failure: Failure) {
            Logger.log("PurchaseBug -> onPurchaseError $message")
            handlePurchaseError(Failure.Message(message))
        }

        // On success the purchase type is published, then the adjust, checkout-end, attribution,
        // GDPR-sync and campaign-clearing calls run in that order.
        override fun showItems(galtetroPurchase: Purchase2) {
            Logger.log("PurchaseBug -> onPurchaseSuccess $galtetroPurchase")

            viewModelScope.launch {
                // PurchaseTypeEnum.fromSku turns the purchased sku into the type posted to
                // purchaseActionSuccessLiveData.
                setPurchaseActionSuccess(
                    PurchaseTypeEnum.fromSku(
                        galtetroPurchase.skuId
                    )
                )
            }
            sendAdjustSubscriptionEventUseCase
                .withPurchase(galtetroPurchase)
                .invoke()
            Logger.log("PurchaseBug -> before send End checkout")
            // This relies on checkoutInProgress still being true from startPurchase; otherwise no
            // checkout-end or paid-user property is sent.
            trackCheckoutEnd(isSuccess = true)
            Logger.log("PurchaseBug -> before send attribution")
            // This reads attributable directly, so setAttributable must have run before any
            // purchase completes.
            sendAttributionUseCase
                .withAttribution(
                    productId = galtetroPurchase.skuId,
                    attributable = attributable,
                    locator = galtetroPurchase.locator
                )
                .invoke()
            Logger.log("PurchaseBug -> before after purchase")
            // A failure from the sync is returned unchanged and ignored; a success shows the
            // privacy screen.
            afterPurchaseSuccessUseCase.invoke {
                it.fold(
                    {
                        it
                    }, {
                        showPrivacyScreen()
                    }
                )
            }
            Logger.log("PurchaseBug -> before clear inapp campaign")
            clearInAppCampaignUserProperties.invoke()
            Logger.log("PurchaseBug -> after handle onPurchaseSuccess $galtetroPurchase")
        }

        // Handled exactly like showError: the message is wrapped as Failure.Message and recorded
        // as UNKNOWN.
        override fun showMessage(message: String) {
            Logger.log("PurchaseBug -> activateContractError $message")
            handlePurchaseError(Failure.Message(message))
        }
    }

    // A new ProductPlanMapper is built for each call, and the full converted list replaces
    // productsLiveData.
    private fun handleAllProductList(productList: List<ProductDto>) {
        val productVoList = ProductPlanMapper(
            context = context
        ).convertAll(productList)
        productsLiveData.postValue(productVoList)
    }

    private fun handleCommonConfig(productCommonConfig: ProductCommonConfig) {
        commonConfigLiveData.postValue(productCommonConfig)
    }

    // Purchase events are reinitialised before the flow-done signal is posted.
    private fun completePurchaseFlow() {
        initPurchaseEvents()
        purchaseFlowDoneLiveData.postValue(true)
    }

    private fun showPrivacyScreen() {
        showPrivacyScreenLiveData.postValue(true)
    }

    // The failure details are ignored; every connection error shows the same no_connection_title
    // string.
    private fun handleConnectionError(failure: Failure) {
        errorMessageIdLiveData.postValue(R.string.no_connection_title)
    }

    private fun handleTopPodcastList(podcastList: List<Podcast>) {
        val transformedList = PodcastListTransformer().transform(podcastList)
        podcastsLiveData.postValue(transformedList)
    }

    // Only the first mapped product of type PLUS is published. If there is none, nothing is posted
    // and observers keep the previous value.
    private fun handlePlusProductList(productList: List<ProductDto>) {
        val productVo = PlusProductMapper(context = context)
            .convertAll(productList)
            .firstOrNull { it.purchaseType == PurchaseTypeEnum.PLUS }

        productVo?.let { plusProductLiveData.postValue(it) }
    }

    // This differs from handlePlusProductList only in using SupportProductMapper. Both write
    // plusProductLiveData, so whichever load posts last wins.
    private fun handlePlusSupportProductList(productList: List<ProductDto>) {
        val productVo = SupportProductMapper(context = context).convertAll(productList)
            .firstOrNull { it.purchaseType == PurchaseTypeEnum.PLUS }

        productVo?.let { plusProductLiveData.postValue(it) }
    }

    // The first annual and the first monthly product are each published separately. A type missing
    // from the list posts nothing for that LiveData.
    private fun handlePremiumProductList(productList: List<ProductDto>) {
        val productVoList = PremiumProductMapper(context = context)
            .convertAll(productList)
        productVoList
            .firstOrNull { it.purchaseType == PurchaseTypeEnum.PREMIUM_ANNUAL }?.let {
                premiumAnnualLiveData.postValue(it)
                // The annual product's highlighted flag drives the discount LiveData.
                premiumAnnualDiscountLiveData.postValue(it.highlighted)
            }
        productVoList
            .firstOrNull { it.purchaseType == PurchaseTypeEnum.PREMIUM_MONTHLY }?.let {
                premiumMonthlyLiveData.postValue(it)
            }
    }

    // Orders the cards by the preference list first and appends the rest in their mapped order.
    // Example: if the order resolves to [B, A] and the cards have types A, B, C, the result is [B,
    // A, C]. Only the first card of a listed type is kept, so a second A card is dropped. A type
    // listed twice yields that card twice. An empty order list keeps the mapper's order.
    private fun handleOnboardingProducts(
        productConfigList: List<ProductDto>,
        isOnboarding: Boolean
    ) {
        // During onboarding hideOffer is true, so the mapper is told to hide offers.
        val onboardingPlanItems = PlanCardMapper(context = context, hideOffer = isOnboarding)
            .convertAll(productConfigList)

        val definedOrderPlanItems = mutableListOf<PremiumOffer>()
        val remainderPlanItems = mutableListOf<PremiumOffer>()
        val definedOrder = userPreferences.productOrderList.map { PurchaseTypeEnum.fromName(it) }
        // Cards whose type never appears in the preference order are kept for the tail of the
        // list.
        onboardingPlanItems.forEach { plan ->
            if (definedOrder.firstOrNull { it == plan.purchaseType } == null) {
                remainderPlanItems.add(plan)
            }
        }
        definedOrder.forEach { plan ->
            val plans = onboardingPlanItems.firstOrNull { it.purchaseType == plan }
            if (plans != null)
                definedOrderPlanItems.add(plans)
        }
        definedOrderPlanItems.addAll(remainderPlanItems)
        onboardingProductsLiveData.postValue(definedOrderPlanItems)
    }

    // Maps each failure to a UI signal and a checkout error. Invalid posts networkError and
    // records nothing. Message posts its text with UNKNOWN. Network posts like_offline_error with
    // TIMEOUT or DISCONNECTED. Anything else posts purchase_generic_error with UNKNOWN.
    private fun handlePurchaseError(failure: Failure) {
        val checkoutError: ErrorCheckout? = when (failure) {
            is Failure.Invalid -> {
                networkErrorLiveData.postValue(true)
                null
            }
            is Failure.Message -> {
                errorMessageLiveData.postValue(failure.message)
                ErrorCheckout.UNKNOWN
            }
            is Failure.Network -> {
                errorMessageIdLiveData.postValue(R.string.like_offline_error)
                if (failure.type == Failure.NetworkErrorType.TIMEOUT) {
                    ErrorCheckout.TIMEOUT
                } else {
                    ErrorCheckout.DISCONNECTED
                }
            }
            else -> {
                errorMessageIdLiveData.postValue(R.string.purchase_generic_error)
                ErrorCheckout.UNKNOWN
            }
        }
        // Checkout finished with error
        checkoutError?.let {
            trackCheckoutEnd(isSuccess = false, checkoutError = checkoutError)
        }
        // The reset must come after tracking, because trackCheckoutEnd returns early once the flag
        // is false.
        checkoutInProgress = false
    }

    private fun setPurchaseActionSuccess(purchaseType: PurchaseTypeEnum) {
        Logger.log("PurchaseBug -> setting live data _purchaseActionSuccess")
        purchaseActionSuccessLiveData.postValue(purchaseType)
    }

    fun getNetworkErrorLiveData(): LiveData<Boolean> {
        return networkErrorLiveData
    }

    fun getUserPreferences(): UserPreferences {
        return userPreferences
    }

    fun getLastSubscriptionTimestamp() = userPreferences.session

    // Records the product id, then configures the purchase with a fresh listener, the current
    // screen and origin, and passes launchProvider through as the billing provider. A failed start
    // goes through handlePurchaseError. A successful start marks the checkout in progress, which
    // lets the listener callbacks track its end.
    fun startPurchase(
        purchaseType: PurchaseTypeEnum,
        analyticsLocationId: String,
        launchProvider: (com.android.billingclient.api.BillingClient, com.android.billingclient.api.BillingFlowParams) -> Unit
    ) {
        selectedProductId = purchaseType.productId
        makePurchaseUseCase
            .configure(
                productId = purchaseType.productId,
                analyticsLocationId = analyticsLocationId,
                billingUpdateListener = createPurchaseListener(),
                currentScreen = currentScreenName,
                billingProvider = launchProvider
            )
            .withPreviousScreen(previousScreen = origin)
            .invoke { result ->
                result.fold(
                    {
                        handlePurchaseError(it)
                    },
                    {
                        setCheckoutInProgress(true)
                    }
                )
            }
    }

    private fun initPurchaseEvents() {
        initAmplitudePurchaseEventsUseCase.invoke()
    }

    // Sets the paid-active user property on both success and failure. It then sends the
    // end-of-checkout event only when a product id is selected, taking productOrigin from
    // attributable.
    private fun trackCheckoutEnd(isSuccess: Boolean, checkoutError: ErrorCheckout? = null) {
        if (!checkoutInProgress) return

        setUserPaidActiveUserPropertiesUseCase.invoke()

        selectedProductId?.let { selectedProductId ->
            endCheckoutAmplitude.withScreenName(
                screenName = currentScreenName,
            )
                .withPreviousScreen(previousScreen = origin)
                .withCheckoutResult(
                    productId = selectedProductId,
                    productOrigin = attributable.getOrigin(),
                    success = isSuccess,
                    errorType = checkoutError
                )
                .invoke()
        }
    }

    // Example: if Plus is owned, every type returns false. If only Premium is owned, annual and
    // monthly return false and PLUS returns true. If neither is owned, every type returns true.
    fun isPurchaseAvailable(purchaseType: PurchaseTypeEnum): Boolean =
        when {
            userPreferences.isPlusPurchased -> false
            userPreferences.isPremiumPurchased &&
                    (purchaseType == PurchaseTypeEnum.PREMIUM_ANNUAL || purchaseType == PurchaseTypeEnum.PREMIUM_MONTHLY) -> false
            else -> true
        }

    fun resetPresentOfferFromGdpr() {
        resetPresentOfferFromGdprUseCase.execute()
    }

    fun sendCheckoutFinishedEvent(productId: String) {
        sendCheckoutFinishFirebaseEventUseCase.setProductId(productId).invoke()
    }

    fun sendPresentOfferEvents(sku: String, origin: String) {
        viewModelScope.launch(Dispatchers.IO) {
            amplitudePresentOfferUseCase.configure(
                productId = sku,
                origin = origin,
                currentScreen = currentScreenName
            )
                .withPreviousScreen(previousScreen = this@PremiumPlusViewModel.origin)
                .execute()
            batchPresentedOfferUseCase.withProduct(
                productId = sku,
                origin = origin,
                currentScreen = currentScreenName
            )
                .withPreviousScreen(previousScreen = this@PremiumPlusViewModel.origin)
                .execute()
        }
    }

    // Same two events as sendPresentOfferEvents, but in the caller's coroutine context. Null
    // arguments are sent as empty strings.
    suspend fun sendPresentOfferEventsSuspended(productId: String?, origin: String?) {
        amplitudePresentOfferUseCase.configure(
            productId = productId.orEmpty(),
            origin = origin.orEmpty(),
            currentScreen = currentScreenName
        )
            .withPreviousScreen(previousScreen = this@PremiumPlusViewModel.origin)
            .execute()
        batchPresentedOfferUseCase.withProduct(
            productId = productId.orEmpty(),
            origin = origin.orEmpty(),
            currentScreen = currentScreenName
        )
            .withPreviousScreen(previousScreen = this@PremiumPlusViewModel.origin)
            .execute()
    }

    fun setAttributable(attributable: CustomEventAttributor) {
        this.attributable = attributable
    }

    fun setCurrentScreenName(screenName: String) {
        currentScreenName = screenName
    }

    // Both branches publish the same productsLiveData. Failures are returned unchanged by the fold
    // and ignored, so the previous list stays visible on error.
    fun loadProducts(
        isOnboarding: Boolean = false,
        locationName: String? = null
    ) {
        if (isOnboarding) {
            getOnboardingProductListUseCase.invoke { result ->
                result.fold(
                    {
                        it
                    },
                    {
                        handleAllProductList(it)
                    }
                )
            }
        } else {
            getProductsUseCase
                .withFilters(
                    onlyPremium = false,
                    productCategory = locationName
                )
                .invoke { result ->
                    result.fold(
                        {
                            it
                        },
                        {
                            handleAllProductList(it)
                        }
                    )
                }
        }
    }

    fun setSelectedPurchaseType(purchaseType: PurchaseTypeEnum?) {
        this.selectedPurchaseType = purchaseType
    }

    fun setOrigin(origin: String) {
        this.origin = origin
    }

    fun getErrorMessageLiveData(): LiveData<String> {
        return errorMessageLiveData
    }

    fun setCheckoutInProgress(checkoutInProgress: Boolean) {
        this.checkoutInProgress = checkoutInProgress
    }

    fun getCommonConfigLiveData(): LiveData<ProductCommonConfig> {
        return commonConfigLiveData
    }

    fun setFirstLoad(firstLoad: Boolean) {
        this.firstLoad = firstLoad
    }

    fun getCurrentScreenName(): String {
        return currentScreenName
    }

    // The screen cache update is handed to 200L.after and then runs on the IO dispatcher, reading
    // currentScreenName at the time it runs.
    fun onScreenShown() {
        if (firstLoad) {
            initPurchaseEvents()
        }
        200L.after {
            viewModelScope.launch(Dispatchers.IO) {
                screensCache.setCurrentScreen(
                    this@PremiumPlusViewModel.currentScreenName
                )
            }
        }
    }

    // Fetches the common config on IO and folds it on Main; config failures are ignored. The
    // product list is requested alongside it. In onboarding, a product failure shows a connection
    // error. Otherwise, isSoon becomes the onlyPremium filter and failures are ignored.
    fun getData(isOnboarding: Boolean, isSoon: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val definedConfig = cloudDataSource.getCurrentProduct()
            withContext(Dispatchers.Main) {
                definedConfig.fold(
                    {
                        it
                    },
                    {
                        handleCommonConfig(it)
                    }
                )
            }
        }

        if (isOnboarding) {
            getOnboardingProductListUseCase.invoke { result ->
                result.fold(
                    {
                        handleConnectionError(it)
                    },
                    { onboardingProducts ->
                        handleOnboardingProducts(onboardingProducts, isOnboarding = isOnboarding)
                    }
                )
            }
        } else {
            getProductsUseCase
                .withFilters(
                    onlyPremium = isSoon
                )
                .invoke { result ->
                    result.fold({
                        // todo handle error
                        it
                    }, { onboardingProducts ->
                        handleOnboardingProducts(onboardingProducts, isOnboarding = isOnboarding)
                    })
                }
        }
    }

    // The screen name is assigned inside the IO coroutine, so code that runs right after this call
    // may still read the previous currentScreenName.
    fun trackCurrentScreen(screenName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setCurrentScreenName(screenName = screenName)
            screensCache.setCurrentScreen(screenName)
        }
        if (firstLoad) initPurchaseEvents()
    }

    // The loaded products are discarded. Success only completes the purchase flow, while failure
    // goes through handlePurchaseError, which also clears checkoutInProgress.
    fun loadAllProducts() {
        getProductsUseCase.invoke { result ->
            result.fold(
                {
                    handlePurchaseError(it)
                },
                {
                    completePurchaseFlow()
                }
            )
        }
    }

    // During onboarding only Premium counts; elsewhere either Premium or Plus makes the user
    // premium.
    fun isPremiumUser(isOnboarding: Boolean): Boolean {
        return if (isOnboarding) {
            userPreferences.isPremiumPurchased
        } else {
            userPreferences.isPremiumPurchased || userPreferences.isPlusPurchased
        }
    }

    // A marker string is stored in the preferences before agreeToAll is called on the lazily
    // obtained Didomi instance.
    fun agreeToAllFromRejectScreen() {
        userPreferences.didomiUserSelection = "AGREE_TO_ALL_FROM_REJECT_SCREEN"
        getDidomi().agreeToAll()
    }

    fun getSelectedPurchaseType(): PurchaseTypeEnum? {
        return selectedPurchaseType
    }

    fun getPurchaseFlowDoneLiveData(): LiveData<Boolean> {
        return purchaseFlowDoneLiveData
    }

    fun getDidomi(): Didomi {
        return didomi
    }

    fun getShowPrivacyScreenLiveData(): LiveData<Boolean> {
        return showPrivacyScreenLiveData
    }

    // Failures are ignored; on success the premium annual and monthly LiveData are updated.
    fun loadPremiumProducts() {
        getProductsUseCase
            .withFilters(
                onlyPremium = true
            )
            .invoke { result ->
                result.fold(
                    {
                        it
                    },
                    {
                        handlePremiumProductList(it)
                    }
                )
            }
    }

    fun getProductsLiveData(): LiveData<List<ProductVo>> {
        return productsLiveData
    }

    fun getPodcastsLiveData(): LiveData<List<PlusItem>> {
        return podcastsLiveData
    }

    // Clears the billing listener and disposes the table observer so that no callbacks reach this
    // ViewModel after it is cleared.
    override fun onCleared() {
        super.onCleared()
        makePurchaseUseCase.clearBillingListener()
        listenTableCase.dispose()
    }

    fun getPlusProductLiveData(): LiveData<ProductVo> {
        return plusProductLiveData
    }

    // Uses the same filters as loadPlusSupportProducts; the two differ only in which mapper
    // handlePlusProductList or handlePlusSupportProductList applies.
    fun loadPlusProducts(locationName: String?) {
        getProductsUseCase.withFilters(
            onlyPlus = true,
            productCategory = locationName
        )
            .invoke { result ->
                result.fold(
                    {
                        it
                    },
                    {
                        handlePlusProductList(it)
                    }
                )
            }
    }

    fun loadPlusSupportProducts(locationName: String?) {
        getProductsUseCase.withFilters(
            onlyPlus = true,
            productCategory = locationName
        )
            .invoke { result ->
                result.fold(
                    {
                        it
                    },
                    {
                        handlePlusSupportProductList(it)
                    }
                )
            }
    }

    // Each change notification from the three observed tables reloads the top plus podcasts and
    // posts either the transformed list or a connection error. A refresh with Params(true) is
    // requested after the observer is set up.
    fun loadPodcastsForPlus() {
        listenTableCase
            .setTables(Subscription::class, Podcast::class, TopPodcastPlusSearch::class)
            .execute(onNext = {
            getAllTopPodcastPlus.invoke(
                LoadPodcastsUseCase.Params()
            ) {
                it.fold({
                    handleConnectionError(it)
                }) {
                    handleTopPodcastList(it)
                }
            }
        })
        updateTopPodcastPlusCase(RefreshPodcastsUseCase.Params(true))
    }

    fun getPremiumAnnualLiveData(): LiveData<ProductVo> {
        return premiumAnnualLiveData
    }

    fun getPremiumMonthlyLiveData(): LiveData<ProductVo> {
        return premiumMonthlyLiveData
    }

    fun getOrigin(): String {
        return origin
    }

    fun getOnboardingProductsLiveData(): LiveData<List<PremiumOffer>> {
        return onboardingProductsLiveData
    }

    fun getPurchaseCanceledLiveData(): LiveData<Boolean> {
        return purchaseCanceledLiveData
    }

    fun getErrorMessageIdLiveData(): LiveData<Int> {
        return errorMessageIdLiveData
    }

    fun getPurchaseActionSuccessLiveData(): LiveData<PurchaseTypeEnum> {
        return purchaseActionSuccessLiveData
    }
}
