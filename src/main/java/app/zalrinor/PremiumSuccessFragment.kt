/*
 * Shows the confirmation screen after a purchase, using a purchase type id and a
 * PremiumPlusStrategy passed in through createFragment's arguments. onCreate injects analytics,
 * which must happen before onViewCreated uses it. onViewCreated sets do-not-disturb, logs an
 * ecommerce event chosen by matching the id against the monthly and annual product ids, and
 * reports checkout finished to the view model. The continue button hands the host activity to the
 * strategy, which decides what happens next. A screen log is saved on an IO coroutine on each
 * resume.
 */
package app.zalrinor

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.binding.PremiumSuccessBinding
import app.premium.presentation.PremiumPlusViewModel
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.getFragmentComponent
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Fragment that shows Premium Success Screen
 */
class PremiumSuccessFragment : Fragment() {

    private var _binding: PremiumSuccessBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private val viewModelFactory: ViewModelProvider.Factory by lazy { getFragmentComponent().viewModelFactory() }
    private val viewModel: PremiumPlusViewModel by viewModels { viewModelFactory }
    private val purchaseTypeId: String? by lazy { arguments?.getString(PURCHASE_TYPE_ID) }
    /**
     * If the strategy argument is missing, PremiumHomeStrategy is used, so onActionClicked always
     * has a strategy.
     */
    private val strategy: PremiumPlusStrategy by lazy {
        arguments?.getParcelable(ARG_STRATEGY)
                ?: PremiumPlusStrategy.PremiumHomeStrategy()
    }
    private val logger by lazy { ScreenCache() }

    /**
     * lateinit, filled by the inject call in onCreate; reading it before that throws.
     */
    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getFragmentComponent().inject(this)
        // The host activity is locked to portrait as soon as this fragment is created.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = PremiumSuccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Pairs with the setDoNotDisturb(true) in onViewCreated.
        BatchHelper.setDoNotDisturb(false)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs inside lifecycleScope, so the save is cancelled if the fragment is destroyed before
        // it completes.
        lifecycleScope.launch(Dispatchers.IO) {
            logger.saveScreen("PremiumSuccessFragment")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        BatchHelper.setDoNotDisturb(true)

        // Ecommerce purchase event
        if (purchaseTypeId == PurchaseTypeEnum.PREMIUM_MONTHLY.productId) {
            // Example: an id equal to PREMIUM_MONTHLY's productId tracks premiumPurchase,
            // PREMIUM_ANNUAL's id tracks annualPurchase, and any other id or null tracks no
            // ecommerce event.
            appAnalytics.trackEvent(PredefinedEventFactory.EcommercePurchase.premiumPurchase().build())
        } else if (purchaseTypeId == PurchaseTypeEnum.PREMIUM_ANNUAL.productId) {
            appAnalytics.trackEvent(PredefinedEventFactory.EcommercePurchase.annualPurchase().build())
        }

        // Sent for any non-null id, including ids that match neither plan.
        purchaseTypeId?.let {
            viewModel.sendCheckoutFinishedEvent(it)
        }

        // Setup continue button click listener
        binding.continueButton.setOnClickListener { onActionClicked(it) }
    }

    private fun onActionClicked(view: View) {
        // With no attached activity, the tap does nothing.
        this.activity?.let {
            strategy.onPurchaseFinished(it)
        }
    }

    companion object {
        private const val ARG_STRATEGY = "ARG_STRATEGY"
        private const val PURCHASE_TYPE_ID = "PURCHASE_TYPE_ID"

        /**
         * Creates a PremiumSuccessFragment.
         */
        fun createFragment(
                strategy: PremiumPlusStrategy, purchaseTypeId: String
        ): PremiumSuccessFragment {
            val fragment = PremiumSuccessFragment()
            val bundle = Bundle().apply {
                // The strategy is stored as a Parcelable and read back by the lazy strategy
                // getter.
                putParcelable(ARG_STRATEGY, strategy)
                putString(PURCHASE_TYPE_ID, purchaseTypeId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
