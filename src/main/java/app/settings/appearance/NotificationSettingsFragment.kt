/*
 * Lets the user switch the badge, comment-reply, popular-content and new-episode notifications,
 * and passes each choice to the injected presenter. Turning an option on while notifications are
 * disabled first reverts the control, then opens the permission activity through a separate result
 * launcher for each option. Each result callback asks the presenter again and applies the choice
 * only if notifications are now enabled. The show methods implement NotificationSettingsView and
 * set the controls from a boolean. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package app.settings.appearance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.binding.NotificationBinding
import app.ext.setOnClickListenerDebounce
import app.ext.withActivity
import app.ext.withContext
import app.notifications.settings.NotificationSettingsPresenter
import app.notifications.settings.NotificationSettingsPresenter.NotificationSettingsView
import app.ui.audio.BaseAudioFragment
import com.batch.android.Batch
import com.galtetro.app.R
import com.galtetro.app.notification.presentation.view.RequestNotificationPermissionActivity
import playback.BasePlayer as Presenter
import com.galtetro.app.ui.settings.activity.SettingsSubscriptionsActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getFragmentComponent
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class NotificationSettingsFragment : BaseAudioFragment(), NotificationSettingsView {

    private var _binding: NotificationBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var mPresenter: NotificationSettingsPresenter

    /**
     * Lazy because mPresenter is set only once initPresenter has run. The cast happens on the
     * first getPresenter call, which must come after injection or the lateinit access throws.
     */
    @Suppress("UNCHECKED_CAST")
    private val basePresenter: Presenter<Any> by lazy { mPresenter as Presenter<Any> }

    /**
     * Launchers are registered as property initializers, so registration happens during
     * construction and before the fragment starts, as the Activity Result API requires. None of
     * the callbacks reads the ActivityResult itself.
     */
    private val pushPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onPushPermissionResult(it)
    }
    private val emailPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onEmailPermissionResult(it)
    }
    private val popularPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onPopularPermissionResult(it)
    }
    private val subscriptionsPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onSubscriptionsPermissionResult(it)
    }

    override fun getPresenter() = basePresenter

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = NotificationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Repeated on every resume, not only at view creation, so the controls are refreshed each
        // time the screen comes back.
        mPresenter.refreshView()

        // Screen tracking is launched on the IO dispatcher in the fragment's lifecycleScope, so it
        // is cancelled if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            getDataManager().trackScreen("NotificationSettingsFragment")
        }
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(getHostActivity(), resources.getString(R.string.notifications))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getHostActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.refreshView()

        binding.cbBallSubscriber.setOnClickListenerDebounce { onSubscriberChecked() }
        binding.clNewEpisodes.setOnClickListenerDebounce { onNewEpisodesChecked() }
        binding.rbWhenSomeoneAnswer.setOnClickListenerDebounce { onAnswerChecked() }
        binding.rbCommentAnswerNever.setOnClickListenerDebounce { onAnswerChecked() }
        binding.rbNotifyPopularContent.setOnClickListenerDebounce { onPopularChecked() }
        binding.rbNotNotifyPopularContent.setOnClickListenerDebounce { onPopularChecked() }
    }

    /**
     * All four result handlers follow one rule: the presenter's isNotificationsEnabled decides. If
     * the user declined, the control stays in the off state set before the launch.
     */
    private fun onPushPermissionResult(ignored: ActivityResult) {
        if (mPresenter.isNotificationsEnabled) {
            mPresenter.setBadgeEnabled(true)
        }
    }

    private fun onEmailPermissionResult(ignored: ActivityResult) {
        if (mPresenter.isNotificationsEnabled) {
            mPresenter.setCommentsNotificationsEnabled(true)
        }
    }

    private fun onPopularPermissionResult(ignored: ActivityResult) {
        if (mPresenter.isNotificationsEnabled) {
            mPresenter.setPopularContentNotificationsEnabled(true)
        }
    }

    private fun onSubscriptionsPermissionResult(ignored: ActivityResult) {
        if (mPresenter.isNotificationsEnabled) {
            openSubscriptionsSettings()
        }
    }

    private fun openSubscriptionsSettings() {
        withContext {
            startActivity(SettingsSubscriptionsActivity.createIntent(it))
        }
    }

    /**
     * Example: with notifications disabled, ticking the box makes shouldRequestPermission true, so
     * the box is unticked and the permission activity opens. Unticking, or ticking while
     * notifications are enabled, goes straight to the presenter.
     */
    private fun onSubscriberChecked() {
        val checked = binding.cbBallSubscriber.isChecked
        if (!checked.shouldRequestPermission()) {
            mPresenter.setBadgeEnabled(checked)
            return
        }
        showBadgeEnabled(false)
        pushPermissionLauncher.launch(
            RequestNotificationPermissionActivity.Launcher.createIntent(requireContext(), false)
        )
    }

    /**
     * This control has no on/off state. With notifications enabled it opens subscription settings;
     * otherwise it asks for permission first, and onSubscriptionsPermissionResult opens them once
     * notifications are enabled.
     */
    private fun onNewEpisodesChecked() {
        if (mPresenter.isNotificationsEnabled) {
            openSubscriptionsSettings()
        } else {
            subscriptionsPermissionLauncher.launch(
                RequestNotificationPermissionActivity.Launcher.createIntent(requireContext(), false)
            )
        }
    }

    private fun onAnswerChecked() {
        val checked = binding.rbWhenSomeoneAnswer.isChecked
        if (!checked.shouldRequestPermission()) {
            mPresenter.setCommentsNotificationsEnabled(checked)
            return
        }
        // False selects the Never option until permission is granted.
        showCommentsNotificationsEnabled(false)
        emailPermissionLauncher.launch(
            RequestNotificationPermissionActivity.Launcher.createIntent(requireContext(), false)
        )
    }

    /**
     * Besides going to the presenter, the choice is written to the Batch profile attribute
     * accepted_content_push, after opting in and starting Batch on the host activity.
     */
    private fun onPopularChecked() {
        val checked = binding.rbNotifyPopularContent.isChecked
        if (!checked.shouldRequestPermission()) {
            withActivity {
                Batch.optIn(it)
                Batch.onStart(it)
                Batch.Profile.editor()
                    .setAttribute("accepted_content_push", checked)
                    .save()
            }
            mPresenter.setPopularContentNotificationsEnabled(checked)
            return
        }
        // Selects the do-not-notify option until the permission result arrives.
        showBatchAcceptedContentPush(false)
        popularPermissionLauncher.launch(
            RequestNotificationPermissionActivity.Launcher.createIntent(requireContext(), false)
        )
    }

    /**
     * True only when the user is turning an option on and notifications are disabled, so switching
     * an option off never asks for permission.
     */
    private fun Boolean.shouldRequestPermission() = !mPresenter.isNotificationsEnabled && this

    override fun showCommentsNotificationsEnabled(status: Boolean) {
        if (status) {
            binding.rbWhenSomeoneAnswer.isChecked = true
        } else {
            binding.rbCommentAnswerNever.isChecked = true
        }
    }

    override fun showBadgeEnabled(isChecked: Boolean) {
        binding.cbBallSubscriber.isChecked = isChecked
    }

    /**
     * Skips the update while the fragment is not added.
     */
    override fun showBatchAcceptedContentPush(status: Boolean) {
        if (isAdded) {
            if (status) {
                binding.rbNotifyPopularContent.isChecked = true
            } else {
                binding.rbNotNotifyPopularContent.isChecked = true
            }
        }
    }

    /**
     * Named companion factory; create returns a new instance that takes no arguments.
     */
    companion object Factory {
        fun create(): NotificationSettingsFragment {
            return NotificationSettingsFragment()
        }
    }
}
