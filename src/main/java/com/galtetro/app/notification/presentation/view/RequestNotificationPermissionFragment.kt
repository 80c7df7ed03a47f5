/*
 * Shows the notification permission prompt with a close button, a dismiss button and a button that
 * opens the system notification settings. Every exit path, including coming back from settings,
 * calls the host activity's onBackPressed. BatchHelper's do-not-disturb is turned on in
 * onViewCreated and turned off again in onDestroy.
 */
package com.galtetro.app.notification.presentation.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.getFragmentComponent
import app.binding.NotificationPermissionBinding
import app.navigation.ScreenViewModel

class RequestNotificationPermissionFragment : Fragment() {

    private val viewModel: ScreenViewModel by viewModels(factoryProducer = ::getActivityFactory)

    private var _binding: NotificationPermissionBinding? = null
    /**
     * Renames the property getter on the JVM. Its default name, getActivityFactory, would clash
     * with the private function of the same name that serves as the viewModels factory producer.
     */
    @get:JvmName("activityFactoryValue")
    private val activityFactory by lazy { getFragmentComponent().viewModelFactory() }

    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the fragment is created. The result itself is ignored, and any return from settings closes
     * the screen.
     */
    private val permissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onPermissionResult() }

    private val fromOnboarding by lazy { arguments?.getBoolean(FROM_ONBOARDING_KEY) ?: false }

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    companion object Factory {
        private const val FROM_ONBOARDING_KEY = "FROM_ONBOARDING"

        fun create(fromOnboarding: Boolean): RequestNotificationPermissionFragment {
            return RequestNotificationPermissionFragment().apply {
                arguments = Bundle().apply { putBoolean(FROM_ONBOARDING_KEY, fromOnboarding) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Forces the host activity into portrait as soon as the fragment is created.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NotificationPermissionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        BatchHelper.setDoNotDisturb(false)

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(BatchHelper) { setDoNotDisturb(true) }

        // The close button is hidden during onboarding, so the user can leave only through dismiss
        // or settings.
        binding.closeButtonImageView.visibility = if (fromOnboarding) View.GONE else View.VISIBLE
        binding.closeButtonImageView.setOnClickListener(::onBackClicked)
        binding.dismissButton.setOnClickListener(::onCloseClicked)
        binding.goToSettingsButton.setOnClickListener(::onSettingsClicked)
    }

    private fun getActivityFactory(): ViewModelProvider.Factory = activityFactory

    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onCloseClicked(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onSettingsClicked(view: View) {
        openNotificationSettings()
    }

    private fun openNotificationSettings() {
        // Does nothing when the fragment is detached and has no context.
        context?.let {
            val intent = DialogFactory
                .createNotificationSettingsIntent(it)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            permissionLauncher.launch(intent)
        }
    }

    private fun onPermissionResult() {
        requireActivity().onBackPressed()
    }
}
