/*
 * Runs the premium cancellation screen, locked to portrait. Tapping the cancel text opens a
 * confirmation dialog; confirming shows the progress bar and starts the process in the view model.
 * The view model's completion, failure, contract response and error message outputs are observed
 * on the view lifecycle and turned into dialogs or a help page, and the failure, contract response
 * and error message handlers each hide the progress bar. Batch do-not-disturb is switched on when
 * the view is created and off when the fragment is destroyed. The binding exists only between
 * onCreateView and onDestroyView.
 */
package app.zalrinor

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.binding.PremiumCancellationBinding
import app.premium.presentation.PremiumPlusCancellationViewModel
import com.galtetro.app.R
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.purchases.ContractResponse
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.getFragmentComponent
import dialog.DialogBuilder

internal class PremiumCancellationFragment : Fragment() {

    private var binding: PremiumCancellationBinding? = null

    /**
     * The factory is fetched lazily from the fragment component; viewModels uses this fragment as
     * owner, so the view model is scoped to the fragment.
     */
    private val activityViewModel by lazy {
        getFragmentComponent()
            .viewModelFactory()
    }

    private val viewModel: PremiumPlusCancellationViewModel by viewModels(
        { this }, { activityViewModel }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PremiumCancellationBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        // Balances the switch-on in onViewCreated, but per fragment rather than per view, so a
        // recreated view switches it on again while it is already on.
        BatchHelper.setDoNotDisturb(false)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not retained; any binding!! access after this throws.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackCurrentScreen("PremiumCancellationFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BatchHelper.setDoNotDisturb(true)
        binding!!.closeButton.setOnClickListener(::onBackClicked)
        binding!!.notNowButton.setOnClickListener(::onCloseClicked)
        binding!!.cancelText.setOnClickListener(::onCancelClicked)
        observeViewModel()
    }

    private fun observeViewModel() = with(viewModel) {
        // Observing with viewLifecycleOwner removes observers when the view is destroyed, so
        // recreating the view does not register them twice.
        getCancellationCompleted().observe(viewLifecycleOwner, ::onPremiumCanceled)
        getFailure().observe(viewLifecycleOwner, ::handleFailure)
        getContractResponse().observe(viewLifecycleOwner, ::handleContractResponse)
        getErrorMessage().observe(viewLifecycleOwner, ::showCancelError)
    }

    private fun onPremiumCanceled(canceled: Boolean) {
        // The boolean is not examined; any completion event triggers cancelPremium on the view
        // model.
        viewModel.cancelPremium()
    }

    private fun handleFailure(failure: Failure) {
        hideLoading()

        // Generic opens the external help page; Expired fills the already-canceled text with the
        // product name and the expiration date; any other failure shows the unknown-error text.
        when (failure) {
            is Failure.Generic -> openSubscriptionHelp()
            is Failure.Expired -> DialogFactory.showInfoDialog(
                requireContext(),
                requireContext().getString(R.string.galtetro_premium),
                requireContext().getString(
                    R.string.galtetro_plus_already_canceled,
                    requireContext().getString(R.string.galtetro_premium),
                    failure.expirationDate
                )
            )
            else -> DialogFactory.showInfoDialog(
                requireContext(),
                requireContext().getString(R.string.galtetro_premium),
                requireContext().getString(R.string.galtetro_plus_cancel_unknown_error)
            )
        }
    }

    private fun handleContractResponse(response: ContractResponse) {
        // Any stat other than exactly "error" counts as success and leads to the dialog that
        // closes the screen.
        if (response.stat != "error") {
            showSuccessDialog(
                requireContext().getString(R.string.settings_cancel_premium),
                requireContext().getString(R.string.cancel_success)
            )
        } else {
            DialogFactory.showInfoDialog(
                requireContext(),
                requireContext().getString(R.string.settings_cancel_premium),
                requireContext().getString(R.string.error_check_premium)
            )
        }
        hideLoading()
    }

    private fun showCancelError(message: String) {
        // The received message is not shown; the fixed error text is used instead.
        DialogFactory.showInfoDialog(
            requireContext(),
            requireContext().getString(R.string.settings_cancel_premium),
            requireContext().getString(R.string.error_check_premium)
        )
        hideLoading()
    }

    private fun showCancelDialog() {
        // Returns without showing anything if the fragment is detached.
        DialogBuilder(context ?: return)
            .setTitle(R.string.galtetro_premium)
            .setMessage(R.string.subscription_will_be_canceled_are_you_safe_you_want)
            .setCancelable(true)
            .setCancelButtonText(R.string.cancel_premium)
            .setCancelButtonCallback {
                // Only the button labelled cancel_premium starts the cancellation; no callback is
                // set here for the OK button.
                cancelPremium()
            }
            .setOkButtonText(R.string.cancel)
            .create()
            .show()
    }

    private fun showSuccessDialog(title: String, message: String) {
        DialogBuilder(context ?: return)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setOkButtonText(R.string.accept)
            .setOkButtonCallback {
                // The dialog is not cancelable, so accepting is the way out, and it leaves the
                // screen through back navigation.
                requireActivity().onBackPressed()
            }.create()
            .show()
    }

    private fun showLoading() = binding!!.progressBar.apply {
        // The progress bar is an included binding, so visibility is set on its root view.
        root.visibility = View.VISIBLE
    }

    private fun cancelPremium() {
        showLoading()
        // The loader is shown first so it covers the whole request until a result handler hides
        // it.
        viewModel.initCancellationProcess()
    }

    private fun hideLoading() = binding!!.progressBar.apply {
        root.visibility = View.GONE
    }

    private fun openSubscriptionHelp() {
        val directionIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("https://support.apple.com/es-es/HT202039"))
        // The browser is opened only while the fragment is attached to an activity.
        activity?.apply { startActivity(directionIntent) }
    }

    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * The close button and the not-now button both just navigate back.
     */
    private fun onCloseClicked(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onCancelClicked(view: View) = showCancelDialog()

    companion object {

        fun create() = PremiumCancellationFragment()
    }
}
