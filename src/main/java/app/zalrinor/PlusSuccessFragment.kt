/*
 * Shows the confirmation screen after a Plus purchase. onCreate injects dependencies and locks the
 * activity to portrait. onViewCreated then records the purchase in analytics and reports checkout
 * completion to the view model for the Plus product ID. Both buttons follow the same path: the
 * hosting activity is finished and, 250 ms later, the main activity is started from the
 * application context with a splash intent aimed at Plus content. The view binding exists only
 * between onCreateView and onDestroyView.
 */
package app.zalrinor

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.binding.FragmentPlusSuccessBinding
import app.premium.billing.BillingManager
import app.premium.presentation.PremiumPlusViewModel
import com.galtetro.app.R
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.NavigatorMainActivityGoToExplorePlusContent
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.getFragmentComponent
import torvenor.bajoca.lib.after
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class PlusSuccessFragment : Fragment() {
  companion object {
    fun newInstance() = PlusSuccessFragment()
  }

  private val viewModelFactory by lazy { getFragmentComponent().viewModelFactory() }
  private val viewModel: PremiumPlusViewModel by viewModels { viewModelFactory }
  private val logger: ScreenCache by lazy { ScreenCache() }

  @Inject
  lateinit var appAnalytics: AnalyticsTracker

  private var binding: FragmentPlusSuccessBinding? = null
  /**
   * Non-null accessor that throws if used before onCreateView or after onDestroyView.
   */
  private val getBinding get() = binding!!

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection must happen here, before onViewCreated reads appAnalytics, or the lateinit
    // property throws.
    getFragmentComponent().inject(this)
    requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ) = FragmentPlusSuccessBinding.inflate(inflater, container, false)
    .also {
      binding = it
    }
    .root

  override fun onDestroy() {
    // Runs whenever the fragment is destroyed, whether or not a button was pressed.
    BatchHelper.setDoNotDisturb(false)
    super.onDestroy()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the reference so the fragment doesn't keep the destroyed view hierarchy alive.
    binding = null
  }

  override fun onResume() {
    super.onResume()
    lifecycleScope.launch(Dispatchers.Main) {
      // Runs on every resume, so coming back to this screen records it again.
      logger.cacheScreen("PlusSuccessFragment")
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    appAnalytics.trackEvent(PredefinedEventFactory.EcommercePurchase.plusPurchase().build())
    viewModel.sendCheckoutFinishedEvent(BillingManager.plusProduct.productId)

    // The layout's subtitle colour is kept only when the device language is Spanish ("es"); any
    // other language sets it to white.
    if (Locale.getDefault().language != "es") {
      getBinding.subtitleHeader.setTextColor(resources.getColor(R.color.white))
    }

    // continueButton calls onCloseClicked and closeButton calls onExploreClicked, and the two
    // handlers do the same thing.
    getBinding.continueButton.setOnClickListener { onCloseClicked(it) }
    getBinding.closeButton.setOnClickListener { onExploreClicked(it) }
  }

  private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
    // If the fragment has no context, the method returns without finishing the activity or
    // navigating.
    val appContext = context?.applicationContext ?: return
    activity?.finish()
    // By the time this 250 ms delay ends the fragment may be detached, so the application context
    // is captured beforehand and used to start the next screen.
    after(250) {
      appContext.startActivity(
        MainActivity.getSplashLaunchIntent(
          appContext, false, NavigatorMainActivityGoToExplorePlusContent(),
          true
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      )
    }
  }

  /**
   * Same steps as onCloseClicked, so a change to one navigation path usually needs the same change
   * in the other.
   */
  private fun onExploreClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
    val appContext = context?.applicationContext ?: return
    activity?.finish()
    after(250) {
      appContext.startActivity(
        MainActivity.getSplashLaunchIntent(
          appContext, false, NavigatorMainActivityGoToExplorePlusContent(),
          true
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      )
    }
  }
}
