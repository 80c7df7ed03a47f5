/*
 * Builds and drives a subscription offer screen. Three values come from the fragment arguments: an
 * origin string, an optional analytics builder and a strategy. The strategy is handed to an
 * injected presenter, and this fragment then acts as that presenter's view, filling in texts,
 * prices, header images and a horizontal item list. Purchases start from two places: a
 * subscribe-button tap, or a RESULT_OK coming back from the detail activity. In both cases the
 * presenter gets a callback that launches the billing flow on the parent activity. The view
 * binding is only valid between onCreateView and onDestroyView.
 */
package com.galtetro.app.ui.misario

import app.premium3.PodcastPlusAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.audio.BaseAudioFragment
import app.binding.CollapsingHeaderBinding
import app.binding.FragmentPlusGaltetroBinding
import com.bumptech.glide.Glide
import com.galtetro.app.R
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.ui.login.activity.LoginSuccessClose
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.applyToolbarTopMargin
import com.galtetro.app.util.getFragmentComponent
import com.google.android.material.snackbar.Snackbar
import dialog.DialogBuilder
import torvenor.bajoca.lib.setToolbar
import torvenor.bajoca.lib.ifNotNull
import app.ext.tintCompoundDrawables
import imageloader.ImageLoader
import playback.Player
import premium.PlusItem
import javax.inject.Inject

class MisaRioFragment :
    BaseAudioFragment(),
    MisaRioPresenter.MisaRioView {

    // Companion object
    companion object {

        /**
         * Bundle keys written by newInstance and read back by the location, attributionEvent and
         * strategy getters.
         */
        private const val EXTRA_ORIGIN_ADD_TO_CART = "EXTRA_ORIGIN_ADD_TO_CART"
        private const val EXTRA_ATTRIBUTION_EVENT = "EXTRA_ATTRIBUTION_EVENT"
        private const val EXTRA_STRATEGY_INSTANCE = "EXTRA_STRATEGY_GALTETRO_PLUS"
        /**
         * Request codes that onActivityResult uses to tell a returning detail screen apart from a
         * returning login screen.
         */
        private const val GALTETRO_PLUS_DETAIL_REQUEST_CODE = 4532
        private const val LOGIN_REQUEST_CODE = 4562

        /**
         * The event may be null, and then createAnalyticsBuilder returns null. The strategy is
         * stored with putParcelable, so it is rebuilt from the arguments instead of being kept as
         * a field.
         */
        fun newInstance(
            origin: String,
            event: AnalyticEvent.Builder?,
            strategy: MisaRioStrategy
        ): MisaRioFragment {
            return MisaRioFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_ORIGIN_ADD_TO_CART, origin)
                    putParcelable(EXTRA_ATTRIBUTION_EVENT, event)
                    putParcelable(EXTRA_STRATEGY_INSTANCE, strategy)
                }
            }
        }
    }

    /**
     * Filled by initPresenter. Like the other lateinit fields, reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mPresenter: MisaRioPresenter

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var imageLoader: ImageLoader

    private var binding: FragmentPlusGaltetroBinding? = null
    /**
     * Non-null view of binding. It throws NullPointerException if touched before onCreateView or
     * after onDestroyView nulls binding.
     */
    private val binds: FragmentPlusGaltetroBinding get() = binding!!
    private var appBar: CollapsingHeaderBinding? = null
    private var appBarBinding: CollapsingHeaderBinding? = null
    /**
     * Created on first use, so onViewCreated and the presenter callbacks share one adapter. Clicks
     * on anything other than a PodcastPlusItem are ignored. A podcast click opens the detail
     * activity for a result, which onActivityResult turns into a purchase start.
     */
    private val adapter by lazy {
        PodcastPlusAdapter {
            if (it is PlusItem.PodcastPlusItem) {
                ifNotNull(context, it.podcast) { context, podcast ->
                    startActivityForResult(
                        MisaRioDetailActivity.createIntent(context, podcast),
                        GALTETRO_PLUS_DETAIL_REQUEST_CODE
                    )
                }
            }
        }
    }

    /**
     * Falls back to an empty string when there are no arguments or no origin was stored.
     */
    private val location: String get() = this.arguments?.getString(EXTRA_ORIGIN_ADD_TO_CART) ?: ""
    private val attributionEvent: AnalyticEvent.Builder?
        get() =
            this.arguments?.getParcelable(EXTRA_ATTRIBUTION_EVENT)
    /**
     * Read from the arguments on every access, so each call yields the stored strategy, or a new
     * MisaRioBehaviorDefault when no arguments or no strategy were supplied.
     */
    private val strategy: MisaRioStrategy
        get() =
            this.arguments?.getParcelable(EXTRA_STRATEGY_INSTANCE) ?: MisaRioBehaviorDefault()

    /**
     * Unchecked cast, needed because the base class works with Player<Any>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(): Player<Any> {
        return mPresenter as Player<Any>
    }

    override fun initPresenter() {
        // Must run before onViewCreated, which calls mPresenter right away.
        getFragmentComponent().inject(this)
    }

    override fun createAnalyticsBuilder(): AnalyticEvent.Builder? {
        return attributionEvent
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        binding = FragmentPlusGaltetroBinding.inflate(inflater, container, false)
        return binds.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turned on here and turned off again only in onDestroy.
        BatchHelper.setDoNotDisturb(true)
        appBarBinding = CollapsingHeaderBinding.bind(binds.appBarLayout)
        // The strategy reaches the presenter before the offer-presented tracking and every other
        // presenter call in this method.
        mPresenter.bindStrategy(strategy)
        mPresenter.trackOfferPresented(getItemLocation())
        ViewCompat.setElevation(
            binds.subscribeButton,
            resources.getDimensionPixelSize(R.dimen.size_3dp).toFloat()
        )
        binds.nestedScrollView.invalidate()
        binds.apply {
            toolbar.applyToolbarTopMargin()
            getParentActivity()?.setToolbar(toolbar)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white)
            toolbar.setNavigationOnClickListener { onNavigationClick() }
        }
        setupTermsLink()
        // Renders the price texts once with fixed placeholder values; later showSubscriptionState
        // calls overwrite them.
        showSubscriptionState(false, "0 €", "0")
        // A subscribe-button tap goes through onCancelClick, which starts the purchase flow.
        binds.subscribeButton.setOnClickListener { onCancelClick() }
        binds.contentRecyclerView.apply {
            layoutManager = LinearLayoutManager(
                this@MisaRioFragment.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = this@MisaRioFragment.adapter
            // Keeps the horizontal list out of nested scrolling with the enclosing
            // nestedScrollView.
            isNestedScrollingEnabled = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For example, code 4562 with RESULT_OK calls showPremiumState. Code 4532 with RESULT_OK
        // and an attached parent activity starts the purchase. Any other pairing, such as 4532
        // with RESULT_CANCELED, does nothing.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mPresenter.showPremiumState()
        } else if (requestCode == GALTETRO_PLUS_DETAIL_REQUEST_CODE &&
            resultCode == Activity.RESULT_OK &&
            getParentActivity() != null
        ) {
            // The parent activity is checked in the condition, but the lambda looks it up again
            // and casts it when the presenter invokes it.
            mPresenter.startPurchase { billingClient, params ->
                billingClient.launchBillingFlow(getParentActivity() as Activity, params)
            }
        }
    }

    /**
     * The same maxDiscount value is applied to all four advantage rows.
     */
    override fun showDiscount(maxDiscount: Int) {
        binds.advantageOneText?.tintCompoundDrawables(maxDiscount)
        binds.advantageTwoText?.tintCompoundDrawables(maxDiscount)
        binds.advantageThreeText?.tintCompoundDrawables(maxDiscount)
        binds.advantageFourText?.tintCompoundDrawables(maxDiscount)
    }

    override fun showErrorMessage(error: String) {
        showSnackbar(error, Snackbar.LENGTH_SHORT)
    }

    override fun showTitle(text: String) {
        binds.appBarLayout.setTitle(text)
    }

    override fun showPodcastList(podcast: List<PlusItem>) {
        // Hands the whole list to the adapter in one call.
        adapter.updateItems(podcast)
    }

    override fun setAdsVisible(ad: Boolean) {
        adapter.setPremium(ad)
    }

    /**
     * Starts the logout flow with LoginSuccessClose. Its RESULT_OK returns through
     * LOGIN_REQUEST_CODE and calls showPremiumState. Nothing happens without a parent activity.
     */
    override fun showAlreadyPremium() {
        getParentActivity()?.let {
            startActivityForResult(
                LoginMainActivity.createLogoutIntentWithStrategy(it, LoginSuccessClose()),
                LOGIN_REQUEST_CODE
            )
        }
    }

    /**
     * Hiding uses GONE and leaves podcastTitle's previous text untouched.
     */
    override fun showPlanInfo(show: Boolean, title: String) {
        if (show) {
            binds.contentRecyclerView?.visibility = View.VISIBLE
            binds.podcastTitle?.text = title
        } else {
            binds.contentRecyclerView?.visibility = View.GONE
        }
    }

    override fun getItemLocation(): String = location

    override fun showPurchasedState() {
        // Closes the whole host activity, not just this fragment.
        getParentActivity()?.finish()
    }

    /**
     * strategy is re-read from the arguments on each call. Nothing is rendered while the fragment
     * has no context. INVISIBLE rather than GONE keeps titleText's space in the layout when the
     * strategy hides the price.
     */
    override fun showSubscriptionState(isSubscribed: Boolean, price: String, trialsDays: String) {
        context?.let {
            binds.titleText?.visibility =
                if (strategy.isPriceVisible()) View.VISIBLE else View.INVISIBLE
            binds.titleText?.text = strategy.buildPriceTitle(isSubscribed, it, price)
            binds.subtitleText?.text =
                strategy.buildTrialDescription(isSubscribed, it, price, trialsDays)
        }
    }

    override fun onPurchaseSuccess() {
        context?.let {
            startActivity(PlusPurchaseSuccessActivity.createIntent(it))
        }
    }

    override fun showTrialDays(colorBackground: Int) {
        binds.subscribeButton?.setBackgroundColor(colorBackground)
    }

    /**
     * Only the cancel-labelled button gets a callback, which asks the presenter to cancel the
     * subscription; the OK button is given no callback here.
     */
    override fun showCancelSuccess() {
        context?.apply {
            DialogBuilder(this)
                .setTitle(R.string.galtetro_plus_original_tag)
                .setMessage(R.string.cancel_description_popup_confirm_galtetro_plus)
                .setCancelable(true)
                .setCancelButtonText(R.string.cancel_galtetro_plus)
                .setCancelButtonCallback { mPresenter.cancelSubscription() }
                .setOkButtonText(R.string.cancel)
                .create()
                .show()
        }
    }

    override fun showSubtitle(text: String) {
        binds.advantageFourText?.text = text
    }

    /**
     * Loads a remote URL into the header image inside appBarLayout, showing the same background
     * drawable while loading and on failure. Glide is bound to appContext, so the request follows
     * the application lifecycle rather than this fragment's.
     */
    override fun showPrice(imageUrl: String) {
        val imageCollapseHeader =
            binds.appBarLayout.findViewById<ImageView>(R.id.collapsingHeaderImageView)
        // Nothing is loaded when the header layout has no collapsingHeaderImageView.
        imageCollapseHeader?.let {
            Glide
                .with(appContext)
                .load(imageUrl)
                .placeholder(R.drawable.galtetro_plus_header_bg)
                .error(R.drawable.galtetro_plus_header_bg)
                .into(it)
        }
    }

    override fun showEmptyState() {
        // Shows a generic error string from resources instead of a message from the presenter.
        context?.let {
            val errorBody = it.getString(R.string.error_dialog_body)
            showSnackbar(errorBody, Snackbar.LENGTH_SHORT)
        }
    }

    override fun showCancelNotAllowed() {
        // Opens a fixed external page through the parent activity; nothing happens if the fragment
        // is detached.
        val browserIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("https://support.apple.com/es-es/HT202039"))
        getParentActivity()?.startActivity(browserIntent)
    }

    override fun showDialog(title: String, message: String) {
        context?.apply {
            DialogBuilder(this)
                .setTitle(title)
                .setCancelable(true)
                .setMessage(message)
                .setOkButtonText(R.string.accept)
                .create()
                .show()
        }
    }

    override fun showFeatures(text: String) {
        binds.advantageThreeText?.text = text
    }

    /**
     * Same header-image load as showPrice, but the source is a drawable resource id instead of a
     * URL.
     */
    override fun showPriceBadge(pressImage: Int) {
        val imageCollapseHeader =
            binds.appBarLayout.findViewById<ImageView>(R.id.collapsingHeaderImageView)
        imageCollapseHeader?.let {
            Glide
                .with(appContext)
                .load(pressImage)
                .placeholder(R.drawable.galtetro_plus_header_bg)
                .error(R.drawable.galtetro_plus_header_bg)
                .into(it)
        }
    }

    override fun onDestroy() {
        // Undoes the setDoNotDisturb(true) from onViewCreated before the base class tears down.
        BatchHelper.setDoNotDisturb(false)
        super.onDestroy()
    }

    /**
     * After this call only non-view work is allowed, since binds would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        appBar = null
        binding = null
    }

    override fun showHeader(text: String) {
        binds.advantageOneText?.text = text
    }

    override fun showBanner(buttonText: String) {
        binds.subscribeButton?.text = buttonText
    }

    override fun showButtonText(text: String) {
        binds.advantageTwoText?.text = text
    }

    private fun onNavigationClick() {
        getParentActivity()?.onBackPressed()
    }

    /**
     * The purchase starts only while a parent activity exists. The billing flow is launched on
     * whatever getParentActivity returns when the presenter runs the callback.
     */
    private fun onCancelClick() {
        getParentActivity()?.let {
            mPresenter.startPurchase { billingClient, params ->
                billingClient.launchBillingFlow(getParentActivity() as Activity, params)
            }
        }
    }

    private fun setupTermsLink() {
        val content = SpannableString(getString(R.string.terms_for_use_and_polytics))
        // Underlines the full string, from index 0 to its length, with no span flags.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        binds.termsText?.text = content

        binds.termsText?.setOnClickListener {
            openTermsWebsite()
        }
    }

    private fun openTermsWebsite() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://www.audio-platform.example/_ix.html")
        )
        // Throws ActivityNotFoundException if no installed app can handle the view intent.
        startActivity(intent)
    }
}
