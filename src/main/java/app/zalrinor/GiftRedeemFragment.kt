/*
 * A screen where the user types a gift code, or gets one prefilled from the fragment arguments,
 * and redeems it through RedeemCodeViewModel. Each edit passes through a TextWatcher-backed
 * Flowable, which trims it and debounces it for 400 ms before handing it to the view model. The
 * view model's LiveData streams then drive the redeem button's enabled state, the progress bar,
 * the error dialog and snackbar, and the navigation to the success or forced-login screens. The
 * view binding exists only from onCreateView through onDestroyView. BatchHelper do-not-disturb is
 * switched on in onViewCreated and off in onDestroy.
 */
package app.zalrinor

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.analytics4.ScreenCache
import app.binding.GiftRedeemBinding
import customtab.CustomTabsHelper
import app.ext.setOnClickListenerDebounce
import app.premium.presentation.RedeemCodeViewModel
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.premium.presentation.view.activity.PremiumSuccessActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.misario.PlusPurchaseSuccessActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.ui.login.activity.LoginSuccessCloseUpdate
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarResource
import dialog.DialogBuilder
import torvenor.bajoca.lib.hideKeyboard
import torvenor.bajoca.lib.mainThread
import torvenor.bajoca.lib.setEnable
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

class GiftRedeemFragment : Fragment(){

    /**
     * Set to null in onDestroyView so the fragment does not keep the destroyed view hierarchy;
     * getBinding then throws IllegalStateException if any callback reaches it.
     */
    private var binding: GiftRedeemBinding? = null

    /**
     * On the JVM the lazy property's getter would also be named getSharedViewModelFactory and
     * clash with the private function below, so the getter is renamed.
     */
    @get:JvmName("sharedViewModelFactoryValue")
    private val sharedViewModelFactory: ViewModelProvider.Factory by lazy {
        getFragmentComponent().viewModelFactory()
    }

    private fun getSharedViewModelFactory(): ViewModelProvider.Factory {
        return sharedViewModelFactory
    }

    /**
     * Fragment-scoped view model whose factory is resolved lazily on first access, which happens
     * when observeViewModel runs in onViewCreated.
     */
    private val viewModel by viewModels<RedeemCodeViewModel> { getSharedViewModelFactory() }
    private val disposables = CompositeDisposable()

    /**
     * A missing bundle or key gives an empty string, which makes prefillGiftCode do nothing.
     */
    private val giftCode by lazy { arguments?.getString(ARG_CODE) ?: "" }
    private val fromDeeplink by lazy {
        arguments?.getBoolean(ARG_FROM_DEEPLINK) ?: false
    }

    private fun getBinding(): GiftRedeemBinding {
        return requireNotNull(binding)
    }

    private val tracker: ScreenCache by lazy {
        ScreenCache()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Disable rotation for this screen
        requireActivity().requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GiftRedeemBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroy() {
        BatchHelper.setDoNotDisturb(false)
        // clear() disposes current subscriptions but leaves the container reusable, unlike
        // dispose().
        disposables.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the text-change stream tied to this view, so a recreated view can add a fresh
        // subscription to the same container.
        disposables.clear()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; lifecycleScope cancels the coroutine if the fragment is destroyed
        // first.
        lifecycleScope.launch(Dispatchers.IO) {
            tracker.trackScreen("gift_redeem")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        BatchHelper.setDoNotDisturb(true)
        // Observers are registered before the prefill so the prefilled code's setGiftCode update
        // refreshes the redeem button state.
        observeViewModel()
        prefillGiftCode()

        getBinding().closeButtonImageView.setOnClickListener{
            requireActivity().onBackPressed()
        }

        setupTermsLink()

        setupCodeInput()

        getBinding().redeemButton.setOnClickListenerDebounce { submitCode() }
    }

    private fun prefillGiftCode() {
        if (giftCode.isNotEmpty()) {
            getBinding().codeEditText.setText(giftCode)
            viewModel.setGiftCode(giftCode)
        }
    }

    private fun observeViewModel() {
        viewModel.giftCodeLiveData.observe(viewLifecycleOwner) {
            // The emitted value is ignored and the raw EditText is read instead, so text made only
            // of spaces still enables the button even though the trimmed stream sends an empty
            // string.
            getBinding().redeemButton.setEnable(hasCodeText())
        }
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { show ->
            if (show) getBinding().progressBar.root.visibility = View.VISIBLE
            else getBinding().progressBar.root.visibility = View.GONE
        }
        viewModel.purchaseTypeLiveData.observe(viewLifecycleOwner) {
            // Monthly and annual premium purchases open the premium success screen with the
            // product id; every other purchase type opens the plus success screen.
            val intent = when (it) {
                PurchaseTypeEnum.PREMIUM_MONTHLY, PurchaseTypeEnum.PREMIUM_ANNUAL -> {
                    PremiumSuccessActivity.createIntent(
                        requireContext(),
                        PremiumPlusStrategy.SettingsStrategy(),
                        it.productId
                    )
                }
                else -> {
                    PlusPurchaseSuccessActivity.createIntent(requireContext())
                }
            }
            startActivity(intent)
        }
        viewModel.errorMessageLiveData.observe(viewLifecycleOwner) {
            DialogBuilder(requireContext()).setCancelable(true)
                .setMessage(it)
                .setOkButtonText(R.string.dialog_limit_downloads_confirm)
                .setOkButtonCallback {
                }
                .create()
                .show()
        }
        viewModel.redeemErrorLiveData.observe(viewLifecycleOwner) {
            showSnackbarResource(R.string.player_connection_error)
        }
        viewModel.redeemSuccessLiveData.observe(viewLifecycleOwner) {
            startActivity(
                LoginMainActivity.createForcedLoginIntent(
                    requireContext(),
                    LoginSuccessCloseUpdate()
                )
            )
        }
    }

    private fun setupCodeInput() {
        getBinding().mainContainer.setOnClickListenerDebounce { hideKeyboardAndClearFocus() }

        // debounce keeps only the last value of a burst: typing "AB" and then "ABC" within 400 ms
        // emits just "ABC". debounce delivers on RxJava's computation scheduler, so the view model
        // call is wrapped in mainThread.
        createTextChanges()
            .debounce(400, TimeUnit.MILLISECONDS)
            .doOnNext { mainThread { viewModel.setGiftCode(it) } }
            .subscribeBy(onError = {
                Logger.error(it, "Text Change observer FAILURE")
            }, onNext = {
                Logger.info(" Text Change observer success $it")
            }).addTo(disposables)

        // Returning false lets the IME still run its default handling after submitCode has run.
        getBinding().codeEditText.setOnEditorActionListener { _, actionId, event ->

            if ((event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                // Enter key or IME_ACTION_DONE submits the code
                submitCode()
            }
            // Return true if you have consumed the action, else false.
            false
        }
    }

    private fun setupTermsLink() {
        getBinding().termsTextView.apply {
            // OR-ing in the flag adds the underline while keeping the existing paint flags.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListenerDebounce {
                CustomTabsHelper.openUrl(
                    requireActivity(),
                    "https://support.example/hc/es-es/categories/201733089-Planes-oyentes-y-facturaci%C3%B3n"
                )
            }
        }
    }

    /**
     * Shared by the redeem button and the keyboard action. It sends the untrimmed EditText text,
     * not the trimmed stream value, and ignores empty input.
     */
    private fun submitCode() {
        hideKeyboardAndClearFocus()
        val code = getBinding().codeEditText.text
        if (!code.isNullOrEmpty()) {
            viewModel.redeemCode(fromDeeplink, code.toString())
        }
    }


    private fun hideKeyboardAndClearFocus() {
        getBinding().codeEditText.hideKeyboard()
        getBinding().codeEditText.clearFocus()
    }

    private fun hasCodeText(): Boolean {
        val code = getBinding().codeEditText.text
        return !code.isNullOrEmpty()
    }

    private fun createTextChanges(): Flowable<String> {
        // Each subscription adds one more TextWatcher. LATEST keeps only the newest pending value
        // if the downstream falls behind.
        return Flowable.create<String>({ emitter ->
            subscribeTextChanges(emitter)
        }, BackpressureStrategy.LATEST)
    }

    private fun subscribeTextChanges(emitter: FlowableEmitter<String>) {

        getBinding().codeEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

                // Reads the field through the binding rather than the editable parameter, so it
                // depends on the binding still being set.
                val value = getBinding().codeEditText.text.toString()
                var start = 0
                var end = value.length - 1

                // Trim whitespace at both ends
                var foundChar = false
                // Any character at or below the space character counts as whitespace, control
                // characters included. For " ab ", start moves to 1 at 'a', then end drops from 3
                // to 2 at 'b' and the loop breaks, giving subSequence(1, 3) = "ab". For "  ",
                // start passes end and the result is empty.
                while (start <= end) {
                    val char = value[if (foundChar) end else start]
                    val isSpace = char <= ' '
                    if (!foundChar) {
                        if (isSpace) {
                            start++
                        } else {
                            foundChar = true
                        }
                    } else {
                        if (isSpace) {
                            end--
                        } else {
                            break
                        }
                    }
                }
                // end + 1 because subSequence's end index is exclusive. Empty input gives end =
                // -1, which skips the loop and yields subSequence(0, 0).
                val trim = value.subSequence(start, end + 1)

                emitter.onNext(trim.toString())
            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

    }

    companion object {

        /**
         * Bundle keys shared by newInstance and the lazy argument readers.
         */
        private const val ARG_CODE = "ARG_CODE"
        private const val ARG_FROM_DEEPLINK = "ARG_FROM_DEEPLINK"

        /**
         * The values go into arguments rather than constructor parameters because the framework
         * restores a fragment's arguments when it recreates the fragment.
         */
        fun newInstance(giftCode: String, fromDeeplink: Boolean): GiftRedeemFragment {
            val fragment = GiftRedeemFragment()
            val bundle = Bundle()
            bundle.putString(ARG_CODE, giftCode)
            bundle.putBoolean(ARG_FROM_DEEPLINK, fromDeeplink)
            fragment.arguments = bundle
            return fragment
        }
    }


}
