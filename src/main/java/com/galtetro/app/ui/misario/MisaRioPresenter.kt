/*
 * Drives a premium-subscription screen through the nullable view `item` inherited from BasePlayer.
 * bindStrategy has to run before anything else: it stores the strategy, registers the
 * purchase-result listener, starts the table observer that reloads the podcast list, asks for a
 * podcast refresh, loads products and fills the static texts. Loading products decides whether a
 * trial can be taken and stores that in misaRioActive. startPurchase and the view updates then
 * read that flag to choose the plan name, icon, title and price. Purchase and cancellation results
 * come back through callbacks that update the view and send analytics.
 */
package com.galtetro.app.ui.misario

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.premium.billing.BillingManager
import app.premium.billing.ResultView
import app.premium.domain.GetProductListUseCase
import app.premium.product.PodcastListTransformer
import app.premium2.ProductDto
import app.presenter2.TableObserver
import app.usecase.CancelSubscriptionUseCase
import app.usecase.CloudSyncUseCase
import app.usecase.LoadPodcastsUseCase
import app.usecase.RefreshPodcastsUseCase
import billing.Purchase2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.galtetro.app.R
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.TopPodcastPlusSearch
import com.galtetro.app.premium.data.api.PurchasesContractService
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.core.user.UserPreferences
import config.RemoteConfigManager
import either.Either
import playback.BasePlayer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.TimeoutException
import premium.PlusItem

/**
 * Two AnalyticsTracker instances are injected: appAnalyticsFirebase receives the predefined funnel
 * events, and customAnalytics receives only the purchase-success event built in purchaseListener.
 */
class MisaRioPresenter(
	private val updateTopPodcastPlusCase: RefreshPodcastsUseCase,
	private val listenTableCase: TableObserver,
	private val getAllTopPodcastPlus: LoadPodcastsUseCase,
	private val billingManager: BillingManager,
	private val userPreferences: UserPreferences,
	private val servicePurchase: PurchasesContractService,
	private val cancelMisaRioCase: CloudSyncUseCase,
	private val checkCancel: CancelSubscriptionUseCase,
	private val appContext: Context,
	private val appAnalyticsFirebase: AnalyticsTracker,
	private val customAnalytics: AnalyticsTracker,
	private val remoteConfig: RemoteConfigManager,
	private val getProductListUseCase: GetProductListUseCase
) : BasePlayer<MisaRioPresenter.MisaRioView>() {

	/**
	 * Assigned only in bindStrategy. Any call that reads it before then, such as startPurchase or
	 * callToAction, throws UninitializedPropertyAccessException.
	 */
	private lateinit var strategy: MisaRioStrategy
	/**
	 * Stays false until applyProducts finds the plus product, so a purchase started before
	 * products load uses the non-trial plan name and icon.
	 */
	private var misaRioActive = false

	private fun callToAction() {
		item?.showHeader(strategy.getAdvantageOne(appContext, remoteConfig))
		item?.showButtonText(strategy.getAdvantageTwo(appContext, remoteConfig))
		item?.showFeatures(strategy.getAdvantageThree(appContext, remoteConfig))
		item?.showSubtitle(strategy.getAdvantageFour(appContext, remoteConfig))
		// The button colour is applied to both the trial-days and discount views, and only when
		// the strategy returns a non-null colour.
		strategy.getButtonColor(remoteConfig, appContext)?.run {
			item?.showTrialDays(this)
			item?.showDiscount(this)
		}
		item?.showPlanInfo(strategy.shouldShowProgramsOption(remoteConfig), strategy.getExclusiveEpisodesText(remoteConfig))
	}

	private fun listenTables() {
		// Every emission from any of the three observed tables triggers a full reload of the
		// podcast list, and any load failure ends up in the no-connection error.
		listenTableCase.setTables(Subscription::class, Podcast::class, TopPodcastPlusSearch::class).execute(onNext = {
			getAllTopPodcastPlus(LoadPodcastsUseCase.Params()) {
				it.fold({ failure(it) }, { success(it) })
			}
		})
	}

	private fun refreshPodcasts() {
		// No callback is passed, so any result or failure of the refresh is not handled here.
		updateTopPodcastPlusCase(RefreshPodcastsUseCase.Params(true))
	}

	private fun loadProducts() {
		getProductListUseCase.invoke {
			// A failed product load shows the empty state instead of an error message, and the
			// trial state is never computed.
			it.fold({ hideProgress() }, { applyProducts(it) })
		}
	}

	private fun applyProducts(productList: List<ProductDto>) {
		// Trial history on any product is applied to all of them
		val listHasTrial = productList.any { it.billing.hasBeenTrial || it.billing.hasTrial }
		// For example, if a single product has hasTrial set, every product gets both flags, so the
		// plus product below can no longer offer a trial.
		if (listHasTrial) {
			productList.forEach {
				it.billing.hasBeenTrial = true
				it.billing.hasTrial = true
			}
		}

		// Returns quietly when no product matches the plus sku, or when it has no billing details,
		// leaving price, title and misaRioActive untouched.
		val product = productList.firstOrNull { it.sku == BillingManager.plus().sku } ?: return
		val productDetails = product.billing ?: return
		// A trial is offered only when both history flags are false and trialAvailable is true;
		// after the loop above, a trial flag on any product in the list makes this false.
		val isAbleToGetTrial = !productDetails.hasBeenTrial && !productDetails.hasTrial && productDetails.trialAvailable
		updateState(
			isAbleToGetTrial,
			productDetails.price,
			productDetails.trialDays.toString(),
			productDetails.priceAmountMicros,
			productDetails.currency
		)
	}


	/**
	 * Loading is hidden before the message is shown, so a failed request does not leave the
	 * spinner running.
	 */
	private fun showError(string: String) {
		item?.hideLoading2()
		item?.showErrorMessage(string)
	}

	private fun updateBanner(misaRioActive: Boolean) {
		item?.showBanner(strategy.getStartButtonText(appContext, remoteConfig, misaRioActive))
	}

	private fun updatePrice(misaRioActive: Boolean) {
		// A drawable resource from the strategy is shown as a badge when one exists; otherwise the
		// string header image is shown as the price.
		val headerImageRes = strategy.getHeaderImageRes(remoteConfig, misaRioActive)
		if (headerImageRes != null) {
			item?.showPriceBadge(headerImageRes) ?: run { item?.showPrice(strategy.getHeaderImage(remoteConfig, misaRioActive)) }
		} else {
			item?.showPrice(strategy.getHeaderImage(remoteConfig, misaRioActive))
		}
	}

	private fun updateState(
		isAbleToGetTrial: Boolean,
		priceText: String,
		freeAmount: String,
		terms: Long,
		currency: String
	) {

		// Stored for startPurchase, and the same flag then drives every trial-dependent view
		// below. Ads stay visible only while plus has not been purchased.
		misaRioActive = isAbleToGetTrial
		updatePrice(isAbleToGetTrial)
		updateTitle(isAbleToGetTrial)
		item?.showSubscriptionState(isAbleToGetTrial, priceText, freeAmount)
		updateBanner(isAbleToGetTrial)
		item?.setAdsVisible(!userPreferences.isPlusPurchased)
	}

	private fun updateTitle(misaRioActive: Boolean) {
		// Uses the default locale, so the casing of the title can differ between device languages.
		item?.showTitle(
			strategy.getTitle(appContext, remoteConfig, misaRioActive).uppercase(Locale.getDefault())
		)
	}

	private fun hideProgress() {
		// Reached only when loading the product list fails.
		item?.showEmptyState()
	}

	private fun success(data: List<Podcast>) {
		item?.showPodcastList(PodcastListTransformer().transform(data))
	}

	private fun checkCancellation() {
		item?.showLoading2()
		// Checks whether the plus subscription with this id can be cancelled. A Generic failure
		// means cancellation is not allowed, Expired shows the expiration date, and any other
		// failure shows the unknown-error dialog. Loading is hidden after every branch.
		checkCancel(CancelSubscriptionUseCase.Params(BillingManager.plus().id)) {
			when (it) {
				is Either.Success -> item?.showCancelSuccess()
				is Either.Error -> {
					when (it.value) {
						is Failure.Generic -> item?.showCancelNotAllowed()
						is Failure.Expired -> item?.showDialog(
							appContext.getString(R.string.galtetro_plus_original_tag),
							appContext.getString(
								R.string.galtetro_plus_already_canceled,
								appContext.getString(R.string.galtetro_plus),
								(it.value as Failure.Expired).expirationDate
							)
						)
						else ->
							item?.showDialog(
								appContext.getString(R.string.galtetro_plus_original_tag),
								appContext.getString(R.string.galtetro_plus_cancel_unknown_error)
							)
					}
				}
			}
			item?.hideLoading2()
		}
	}

	private fun failure(failure: Failure) {
		// Every Failure kind maps to the same no-connection title.
		showError(appContext.getString(R.string.no_connection_title))
	}

	/**
	 * Creates a fresh listener on each call; bindStrategy registers one with billingManager. Both
	 * errors and plain messages are formatted with purchases_error.
	 */
	private fun purchaseListener() = object : ResultView {

		override fun hideLoading() {
			item?.hideLoading2()
		}

		override fun showError(message: String, failure: Failure) {
			this@MisaRioPresenter.showError(appContext.getString(R.string.purchases_error, message))
		}

		override fun showItems(galtetroPurchase: Purchase2) {
			item?.hideLoading2()
			item?.onPurchaseSuccess()

			// The event is sent only when the view exists and supplies a builder. It carries the
			// purchase locator plus every billing-info entry as string parameters.
			item?.createAnalyticsBuilder()?.run {
				putString("internal_locator", galtetroPurchase.locator)
				BillingManager.getBillingInfo().entries.forEach {
					putString(it.key, it.value)
				}
				customAnalytics.trackEvent(this.build())
			}
		}

		override fun showMessage(message: String) {
			this@MisaRioPresenter.showError(appContext.getString(R.string.purchases_error, message))
		}
	}

	/**
	 * The strategy is assigned first because callToAction and the asynchronous callbacks read it.
	 */
	fun bindStrategy(strategy: MisaRioStrategy) {
		this.strategy = strategy
		billingManager.setResultView(purchaseListener())
		listenTables()
		refreshPodcasts()
		loadProducts()
		callToAction()
	}

	fun startPurchase(launchProvider: (BillingClient, BillingFlowParams) -> Unit) {
		// Anonymous users are blocked only when deactivateAnonymousPurchase is also set.
		val noAnonymousShoppingPermission = userPreferences.deactivateAnonymousPurchase && userPreferences.anonymous
		if (noAnonymousShoppingPermission) {
			item?.showAlreadyPremium()
		} else {
			// A user who already has plus goes to the cancellation check instead of a new
			// purchase.
			if (userPreferences.isPlusPurchased) checkCancellation()
			else {
				item?.showLoading2()
				// The contract request uses the session and the plan icon chosen by misaRioActive.
				// Results are observed on the main thread because they touch the view.
				servicePurchase.setContract2(userPreferences.session, strategy.getPlanIconRes(misaRioActive))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeBy(
						onError = {
							if (it is UnknownHostException || it is TimeoutException) {
								showError(appContext.getString(R.string.like_offline_error))
							} else showError(it.message ?: "")
						},
						onSuccess = {
							try {
								// Exceptions thrown while launching the billing flow are caught
								// and shown together with their message.
								billingManager.launchPurchaseFlow(launchProvider, Purchase2(strategy.getPlanName(misaRioActive), it.stat))
							} catch (e: Exception) {
								showError(appContext.getString(R.string.purchase_generic_error) + " ---- error message " + e.message)
							}
						}
					)
			}
		}

		// Both events are tracked on every call, including blocked anonymous users and the
		// cancellation path, and before the contract request finishes.
		appAnalyticsFirebase.trackEvent(
			PredefinedEventFactory.AddToCart()
				.withItemId("plus_listener")
				.withItemName("plus")
				.withLocationId(item?.getItemLocation())
				.build()
		)
		appAnalyticsFirebase.trackEvent(PredefinedEventFactory.BeginCheckout.plusEvent().build())
	}

	fun showPremiumState() {
		// This only switches the view to the purchased state; it never switches it back.
		if (userPreferences.isPlusPurchased) {
			item?.showPurchasedState()
		}
	}

	fun trackOfferPresented(itemLocation: String) {
		appAnalyticsFirebase.trackEvent(PredefinedEventFactory.PresentOfferPlus.withLocation(itemLocation))
	}

	fun cancelSubscription() {
		item?.showLoading2()
		// Success and failure each end in a dialog, and loading is hidden after either one.
		cancelMisaRioCase(CloudSyncUseCase.Params()) {
			when (it) {
				is Either.Success -> {
					item?.showDialog(
						appContext.getString(R.string.galtetro_plus_original_tag),
						appContext.getString(R.string.galtetro_plus_was_canceled_properly)
					)
				}
				is Either.Error -> {
					item?.showDialog(
						appContext.getString(R.string.galtetro_plus_original_tag),
						appContext.getString(R.string.galtetro_plus_cancel_unknown_error)
					)
				}
			}
			item?.hideLoading2()
		}
	}

	/**
	 * The view contract used through `item`. When createAnalyticsBuilder returns null, the
	 * purchase-success event is skipped.
	 */
	interface MisaRioView {
		fun showPlanInfo(shouldShowProgramsOption: Boolean, exclusiveText: String)
		fun showFeatures(advantageList: String)
		fun showTrialDays(color: Int)
		fun showSubtitle(advantageSubtitle: String)
		fun showEmptyState()
		fun showSubscriptionState(isAbleToGetTrial: Boolean, priceText: String, freeAmount: String)
		fun showTitle(title: String)
		fun showHeader(advantageOne: String)
		fun showPrice(headerImage: String)
		fun showBanner(startButtonText: String)
		fun showButtonText(startButtonText: String)
		fun showDiscount(color: Int)
		fun showPurchasedState()
		fun setAdsVisible(adsVisible: Boolean)
		fun showLoading2()
		fun hideLoading2()
		fun showCancelNotAllowed()
		fun showErrorMessage(errorMessage: String)
		fun showDialog(title: String, message: String)
		fun showCancelSuccess()
		fun showPodcastList(podList: List<PlusItem>)
		fun onPurchaseSuccess()
		fun showPriceBadge(headerImageRes: Int)
		fun createAnalyticsBuilder(): AnalyticEvent.Builder?
		fun getItemLocation(): String?
		fun showAlreadyPremium()
	}
}
