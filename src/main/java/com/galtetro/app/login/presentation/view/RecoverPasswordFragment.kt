/*
 * Shows an email form that asks the view model to recover a password, then reacts to the outcome.
 * A click shows the progress bar and passes the typed email on. Two LiveData observers hide the
 * bar again. They then either show a success dialog that navigates back, or mark the email field
 * with an error, or show a connection snackbar. The binding exists only between onCreateView and
 * onDestroyView, so all view access must fall inside that window.
 */
package com.galtetro.app.login.presentation.view

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.binding.RecoverPasswordBinding
import com.galtetro.app.R
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.util.setupToolbarForFragment
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarResource
import dialog.DialogBuilder
import app.recoverpassword.RecoverPasswordViewModel
import theme.FeatureRegistry

class RecoverPasswordFragment : Fragment() {

    /**
     * The factory is fetched from the fragment component lazily, on the first read of viewModel.
     */
    private val activityViewModel by lazy { getFragmentComponent(this).viewModelFactory() }
    /**
     * Scoped to this fragment through the { this } owner lambda and built by the lazily fetched
     * factory.
     */
    private val viewModel by viewModels<RecoverPasswordViewModel>({ this }, { activityViewModel })

    private var binding: RecoverPasswordBinding? = null

    /**
     * Throws when read outside the view lifetime, because binding is null there.
     */
    private val recoverPasswordBinding
        get() = binding!!

    /**
     * LIFE CYCLE
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        RecoverPasswordBinding.inflate(inflater, container, false).apply { binding = this }.root


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy while
        // the fragment instance lives on.
        binding = null
    }

    /**
     * Runs after onCreateView has set binding, so all three helpers can use
     * recoverPasswordBinding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        observeViewModel()
        setupRecoverButton()
    }

    /**
     * VIEW
     */
    private fun setupRecoverButton() {
        recoverPasswordBinding.recoverPasswordButton.setOnClickListener {
            recoverPasswordBinding.progressBarContainer.progressBar.visibility = View.VISIBLE
            // The text is passed exactly as typed; any rejection comes back through the getFailure
            // observer.
            viewModel.recoverPassword(recoverPasswordBinding.emailEditText.text.toString())
        }
    }

    private fun observeViewModel() {
        with(viewModel) {
            // Observing with viewLifecycleOwner stops delivery after onDestroyView, so these
            // callbacks never read the binding while it is null.
            getPasswordRecovered().observe(viewLifecycleOwner, Observer {
                recoverPasswordBinding.progressBarContainer.progressBar.visibility = View.GONE
                showSuccessDialog()
            })

            getFailure().observe(viewLifecycleOwner, Observer {
                recoverPasswordBinding.progressBarContainer.progressBar.visibility = View.GONE
                // InvalidEmail and Unauthorized put an error on the field itself; any other
                // Failure subtype shows the no-connection snackbar.
                when (it) {
                    is Failure.InvalidEmail -> showEmailError(getString(R.string.login_email_error))
                    is Failure.Unauthorized -> showEmailError(getString(R.string.recover_password_email_not_found))
                    else -> showSnackbarResource(R.string.no_connection_title)
                }
            })
        }
    }

    private fun setupToolbar() {
        // The toolbar is nullable here; when it is null, setup and the navigation listener are
        // skipped, and null is passed to setSupportActionBar.
        recoverPasswordBinding.toolbarContainer.toolbar?.setupToolbarForFragment(
            getString(R.string.login_form_recover_password_label),
            this@RecoverPasswordFragment,
            FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE),
            true,
            Gravity.START,
            true
        )

        (requireActivity() as AppCompatActivity).setSupportActionBar(recoverPasswordBinding.toolbarContainer.toolbar)

        recoverPasswordBinding.toolbarContainer.toolbar?.setNavigationOnClickListener {
            // Up navigation reuses back handling, which RecoverPasswordActivity follows with
            // finish().
            requireActivity().onBackPressed()
        }

        // Clears the activity title after the action bar has been set.
        requireActivity().title = ""
    }

    private fun showEmailError(error: String) {
        // The error text colour depends on the dark-mode flag: black when it is enabled, white
        // otherwise.
        val foregroundColor = if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)) {
            ForegroundColorSpan(Color.BLACK)
        } else {
            ForegroundColorSpan(Color.WHITE)
        }
        val ssbuilder = SpannableStringBuilder(error)
        // The span covers the whole message, from index 0 to error.length, with no span flags.
        ssbuilder.setSpan(
            foregroundColor,
            0,
            error.length,
            0
        )

        recoverPasswordBinding.emailEditText.error = ssbuilder
        // Focusing the field makes the error popup appear at once.
        recoverPasswordBinding.emailEditText.requestFocus()
    }

    private fun showSuccessDialog() {
        val context = requireContext()
        // The dialog is not cancelable, so OK is the only way out; it triggers back navigation,
        // which closes RecoverPasswordActivity.
        DialogBuilder(context)
            .setTitle(R.string.recover_password_success_title)
            .setMessage(R.string.recover_password_success_body)
            .setCancelable(false)
            .setOkButtonText(R.string.ok)
            .setOkButtonCallback { requireActivity().onBackPressed() }
            .create()
            .show()
    }

    /**
     * COMPANION
     */
    companion object Factory {
        fun create() = RecoverPasswordFragment()
    }

}
