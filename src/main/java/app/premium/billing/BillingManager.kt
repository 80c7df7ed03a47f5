package app.premium.billing

import android.content.Context
import app.premium2.ProductBillingDto
import billing.Purchase2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.galtetro.app.R
import com.galtetro.app.core.exception.Failure
import com.galtetro.core.common.model.PurchaseState
import com.galtetro.core.user.UserPreferences
import either.Either
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger
import purchase.GaltetroPurchaseBo
import kotlin.coroutines.resume

/**
 * Written for this build (the class was missing): the app's link to Google Play Billing, over the
 * served billing client. Nothing here marks the user as paid: a Play purchase only reaches the
 * [ResultView] listener, whose contract call to the backend decides. When Play does not answer
 * (no store, e.g. under Robolectric) every lookup fails and a purchase ends with an error.
 */
class BillingManager(
    private val context: Context,
    private val userPreferences: UserPreferences
) : PurchasesUpdatedListener {

    /** Told about finished purchases and failures; MakePurchaseUseCase sets and clears it. */
    @set:JvmName("assignListener")
    var listener: ResultView? = null

    private val billingClient: BillingClient by lazy {
        BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
    }

    private val skuDetailsCache = mutableMapOf<String, SkuDetails>()

    fun setListener(listener: ResultView?) {
        this.listener = listener
    }

    fun setResultView(listener: ResultView?) {
        this.listener = listener
    }

    /** Connects when needed; null when Play gives no answer in time. */
    private suspend fun connect(): BillingClient? {
        if (billingClient.isReady) return billingClient
        val ok = withTimeoutOrNull(CONNECT_TIMEOUT_MS) {
            suspendCancellableCoroutine<Boolean> { cont ->
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(result: BillingResult) {
                        if (cont.isActive) cont.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
                    }

                    override fun onBillingServiceDisconnected() {
                        if (cont.isActive) cont.resume(false)
                    }
                })
            }
        }
        return if (ok == true) billingClient else null
    }

    suspend fun getSkuDetails(productId: String): Either<Failure, SkuDetails> {
        skuDetailsCache[productId]?.let { return Either.Success(it) }
        val client = connect() ?: return Either.Error(Failure.Unavailable)
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(productId))
            .setType(BillingClient.SkuType.SUBS)
            .build()
        val details = withTimeoutOrNull(CONNECT_TIMEOUT_MS) {
            suspendCancellableCoroutine<List<SkuDetails>?> { cont ->
                client.querySkuDetailsAsync(params) { result, list ->
                    if (cont.isActive) {
                        cont.resume(if (result.responseCode == BillingClient.BillingResponseCode.OK) list else null)
                    }
                }
            }
        }
        val found = details?.firstOrNull { it.sku == productId } ?: return Either.Error(Failure.NotFound)
        skuDetailsCache[productId] = found
        return Either.Success(found)
    }

    /**
     * [getSkuDetails] for callers that take callbacks: on the main thread, [onSuccess] gets the
     * product's details, or [onError] the failure's message and the failure.
     */
    fun querySkuDetails(productId: String, onSuccess: (SkuDetails) -> Unit, onError: (String, Failure) -> Unit) {
        MainScope().launch {
            getSkuDetails(productId).fold({ onError(it.message ?: it.javaClass.simpleName, it) }, onSuccess)
        }
    }

    /** The store's price and trial data for one product. */
    fun getProductBillingInfo(skuDetail: SkuDetails): Either<Failure, ProductBillingDto> = try {
        Either.Success(
            ProductBillingDto(
                sku = skuDetail.sku,
                name = skuDetail.title,
                price = skuDetail.price,
                trialDays = periodDays(skuDetail.freeTrialPeriod),
                subscriptionDays = periodDays(skuDetail.subscriptionPeriod),
                trialAvailable = skuDetail.freeTrialPeriod.isNotEmpty(),
                priceAmountMicros = skuDetail.priceAmountMicros,
                currency = skuDetail.priceCurrencyCode
            )
        )
    } catch (e: Exception) {
        Either.Error(Failure.Exception(e))
    }

    fun getBillingDto(skuDetails: SkuDetails): Either<Failure, ProductBillingDto> =
        getProductBillingInfo(skuDetails)

    /** The subscriptions Play reports as bought on this device. */
    suspend fun getActiveSubscriptions(): Either<Failure, List<Purchase>> {
        val client = connect() ?: return Either.Error(Failure.Unavailable)
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        val purchases = withTimeoutOrNull(CONNECT_TIMEOUT_MS) {
            suspendCancellableCoroutine<List<Purchase>?> { cont ->
                client.queryPurchasesAsync(params) { result, list ->
                    if (cont.isActive) {
                        cont.resume(if (result.responseCode == BillingClient.BillingResponseCode.OK) list else null)
                    }
                }
            }
        } ?: return Either.Error(Failure.Unavailable)
        return Either.Success(purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED })
    }

    /**
     * Starts the Play purchase flow for [purchase]; [billingProvider] launches it from the screen.
     * Without Play, or without the product's store details, the listener gets an error.
     */
    fun purchase(billingProvider: (BillingClient, BillingFlowParams) -> Unit, purchase: Purchase2) {
        val details = skuDetailsCache[purchase.skuId]
        if (!billingClient.isReady || details == null) {
            Logger.log("Billing not available for ${purchase.skuId}")
            listener?.hideLoading()
            listener?.showError(ERROR_KEY, Failure.Unavailable)
            return
        }
        userPreferences.pendingPurchase = GaltetroPurchaseBo(
            purchase.skuId, purchase.locator, null, null, PurchaseState.PENDING_CONTRACT
        )
        val params = BillingFlowParams.newBuilder()
            .setSkuDetails(details)
            .setObfuscatedAccountId(purchase.locator)
            .build()
        billingProvider(billingClient, params)
    }

    fun launchPurchaseFlow(billingProvider: (BillingClient, BillingFlowParams) -> Unit, purchase: Purchase2) =
        purchase(billingProvider, purchase)

    /**
     * Hands a purchase left pending (Play paid, contract not yet confirmed) back to the listener
     * when Play still reports it; forgets it when Play no longer does.
     */
    fun finalizePendingPurchase() {
        val pending = userPreferences.pendingPurchase ?: return
        if (!billingClient.isReady) return
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        billingClient.queryPurchasesAsync(params) { result, list ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) return@queryPurchasesAsync
            val bought = list.firstOrNull { pending.skuId in it.products && it.purchaseState == Purchase.PurchaseState.PURCHASED }
            if (bought == null) {
                userPreferences.pendingPurchase = null
            } else {
                listener?.showItems(toPurchase2(pending.skuId, pending.locator, bought))
            }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        val pending = userPreferences.pendingPurchase
        when {
            result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                userPreferences.pendingPurchase = null
                listener?.hideLoading()
            }
            result.responseCode != BillingClient.BillingResponseCode.OK || purchases.isNullOrEmpty() -> {
                listener?.hideLoading()
                listener?.showError(ERROR_KEY, Failure.Message(result.debugMessage))
            }
            else -> purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach {
                val sku = it.products.firstOrNull() ?: return@forEach
                val locator = pending?.takeIf { p -> p.skuId == sku }?.locator
                    ?: it.accountIdentifiers?.obfuscatedAccountId ?: ""
                listener?.showItems(toPurchase2(sku, locator, it))
            }
        }
    }

    private fun toPurchase2(sku: String, locator: String, purchase: Purchase) = Purchase2(
        skuId = sku,
        locator = locator,
        token = purchase.purchaseToken,
        developerPayload = purchase.developerPayload,
        state = PurchaseState.PENDING_CONTRACT,
        orderId = purchase.orderId,
        signature = purchase.signature,
        purchaseTime = purchase.purchaseTime
    )

    /** A product the app sells: store sku and the backend's contract and product numbers. */
    data class Product(
        val sku: String,
        val id: Int,
        val productNumber: Int,
        val nameRes: Int,
        val iconRes: Int
    ) {
        val productId: String get() = sku
        val contractId: Int get() = id
    }

    companion object {
        const val ERROR_KEY = "billing"
        private const val CONNECT_TIMEOUT_MS = 3000L

        @JvmField val oyenteProduct = Product("premium_listener", 1, 1, R.string.galtetro_premium, R.drawable.banner_premium_3)
        @JvmField val premiumAnnualProduct = Product("premium_listener_anual", 3, 3, R.string.galtetro_premium, R.drawable.banner_premium_3)
        @JvmField val premiumAnnualLegacyProduct = Product("premium_listener_annual", 4, 4, R.string.galtetro_premium, R.drawable.banner_premium_3)
        @JvmField val plusProduct = Product("plus_listener", 2, 2, R.string.galtetro_plus, R.drawable.ic_plus_icon)

        @JvmField val PRODUCT_PREMIUM = oyenteProduct
        @JvmField val PRODUCT_PREMIUM_ANNUAL = premiumAnnualProduct
        @JvmField val PRODUCT_PLUS = plusProduct
        @JvmField val premiumMonthly = oyenteProduct
        @JvmField val premiumAnnual = premiumAnnualProduct

        @JvmStatic fun premium() = oyenteProduct
        @JvmStatic fun premiumAnnual() = premiumAnnualProduct
        @JvmStatic fun plus() = plusProduct
        @JvmStatic fun getPlusProduct() = plusProduct

        /**
         * The utm values of the visit (the link or notification that opened the app) and of the
         * install campaign, keyed "visit_utm_medium", "install_utm_campaign"...; purchase-origin
         * events carry them ([getBillingInfo]). They live for the process and are cleared when the
         * app comes to the foreground again.
         */
        @JvmField val visitParameters: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
        private val installParameters: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

        private fun MutableMap<String, String>.putUtm(prefix: String, campaign: String?, content: String?, source: String?, medium: String?, term: String?) {
            mapOf("campaign" to campaign, "content" to content, "source" to source, "medium" to medium, "term" to term)
                .forEach { (key, value) -> if (value != null) put("${prefix}_utm_$key", value) }
        }

        @JvmStatic fun saveVisitParameters(campaign: String?, content: String?, source: String?, medium: String?, term: String?, link: String?) {
            visitParameters.clear()
            visitParameters.putUtm("visit", campaign, content, source, medium, term)
            if (!link.isNullOrEmpty()) visitParameters["visit_link"] = link
        }

        @JvmStatic fun hasUtmParameters(uri: android.net.Uri?): Boolean =
            uri != null && uri.isHierarchical && uri.queryParameterNames.any { it.startsWith("utm_") }

        @JvmStatic fun initVisitSession(uri: android.net.Uri) = saveVisitParameters(
            uri.getQueryParameter("utm_campaign"), uri.getQueryParameter("utm_content"), uri.getQueryParameter("utm_source"),
            uri.getQueryParameter("utm_medium"), uri.getQueryParameter("utm_term"), uri.toString()
        )

        @JvmStatic fun clearVisitParameters() = visitParameters.clear()

        @JvmStatic fun saveInstallUtmParameters(campaign: String?, content: String?, source: String?, medium: String?, term: String?) =
            installParameters.putUtm("install", campaign, content, source, medium, term)

        @JvmStatic fun clearInstallParameters() = installParameters.clear()

        @JvmStatic fun getBillingInfo(): Map<String, String> = visitParameters + installParameters

        /**
         * A new anonymous user was registered (LoginMainPresenter): the visit of whoever used the
         * app before is not this user's, so only the install campaign values stay.
         */
        @JvmStatic fun onAnonymousLogin() = clearVisitParameters()

        /** Reads "P<n>D" / "P<n>W" / "P<n>M" / "P<n>Y" store periods as days; blank is 0. */
        fun periodDays(period: String?): Int {
            val m = Regex("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?").matchEntire(period ?: "") ?: return 0
            val (y, mo, w, d) = m.destructured
            return (y.toIntOrNull() ?: 0) * 365 + (mo.toIntOrNull() ?: 0) * 30 +
                (w.toIntOrNull() ?: 0) * 7 + (d.toIntOrNull() ?: 0)
        }
    }
}
