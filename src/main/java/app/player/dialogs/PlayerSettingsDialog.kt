/*
 * Shows a dialog for playback speed, a sleep timer and voice boost. Two seek bars map progress
 * 0–100 linearly onto 0.5–3x speed and 0–120 minutes. Speed is written to AppPreferences as soon
 * as its rounded value changes. The sleep time is written only when the save button is pressed.
 * The voice boost switch writes UserPreferences directly when the user holds BOOST_VOLUME;
 * otherwise a view opens a premium screen, and a premium-change subscription rebuilds this state.
 * On save, the host activity or parent fragment that implements PlaybackOptionsListener is
 * notified.
 */
package app.player.dialogs

import app.analytics3.AnalyticsTracker
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.premium.presentation.view.activity.FoundedPremiumFunctionActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.roundToStep
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.UserSkill
import app.binding.DialogPlayerConfigBinding
import torvenor.bajoca.lib.setVisible
import torvenor.bajoca.lib.ifNotNull
import app.ext.setOnClickListenerDebounce
import app.ext.withScreenSize
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.text.DecimalFormat
import javax.inject.Inject
import logging.Logger
import app.playback3.PlayerManager
import app.user.containsSkill

class PlayerSettingsDialog : DialogFragment() {
    //#region Properties
    private lateinit var playerManager: PlayerManager
    private var voiceBoostOnOpen: Boolean = false
    /**
     * Whole minutes, seeded from the player's running timer in onViewCreated, then overwritten by
     * each sleep bar change and saved as milliseconds on confirm.
     */
    private var sleepMinutes: Long = 0

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * Host activity, else parent fragment, when either implements PlaybackOptionsListener; stays
     * null otherwise, and the confirm callback is then skipped.
     */
    private var optionsListener: PlaybackOptionsListener? = null

    /**
     * Non-null only between onCreateView and onDestroyView; every !! access relies on the view
     * existing.
     */
    private var binding: DialogPlayerConfigBinding? = null

    private val defaultSpeed = 1f
    /**
     * Replaced by the player's speed in onAttach, then holds the one-decimal speed last shown on
     * the speed bar.
     */
    private var currentSpeed = defaultSpeed

    /**
     * Holds the premium-change subscription; it is cleared in both dismiss and onDestroyView.
     */
    private val disposables = CompositeDisposable()

    /**
     * These getters read the keys written by Factory; without arguments they yield null, or false
     * for the radio flag.
     */
    private val associatedId: String?
        get() = arguments?.getString("EXTRA_ASSOCIATED_ID")

    private val customEventFactory: CustomFirebaseEventFactory?
        get() = arguments?.getParcelable("EXTRA_CUSTOM_FIREBASE_EVENT_FACTORY")

    private val isFromRadioPlayer: Boolean
        get() = arguments?.getBoolean("EXTRA_FROM_RADIO_PLAYER", false) ?: false
    //#endregion

    override fun onAttach(context: Context) {
        super.onAttach(context)
        playerManager = PlayerManager.getInstance(context)
        currentSpeed = playerManager.speed
        // The context is checked first, so an implementing activity wins over an implementing
        // parent fragment.
        if (context is PlaybackOptionsListener) {
            optionsListener = context
        } else if (parentFragment is PlaybackOptionsListener) {
            optionsListener = parentFragment as PlaybackOptionsListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GaltetroApplication.instance.component().inject(this)
        // Captured once, after injection; onResetSpeedClicked restores it, undoing a toggle made
        // while the dialog is open.
        voiceBoostOnOpen = userPreferences.hasVoiceBoost
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomAlertDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogPlayerConfigBinding.inflate(inflater, container, false)

        val root = binding!!.root

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(true)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposed before the binding is nulled, so a premium event cannot run
        // setupVoiceBoostToggle against a null binding.
        disposables.clear()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Width is 80% of the screen, e.g. 1080 px gives 864 px; height wraps the content.
        withScreenSize {
            screenWidth, _ -> dialog?.window?.setLayout((screenWidth * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancel resets and closes; save stores the sleep timer, notifies the host and closes.
        binding!!.cancelButton.setOnClickListener(this::onResetSpeedClicked)
        binding!!.saveButton.setOnClickListener(this::onSleepConfirmClicked)

        // The player timer is in milliseconds: 1,800,000 / 1000 / 60 = 30 minutes. Zero or below
        // leaves the field at 0.
        if (playerManager.sleepTimer > 0) {
            sleepMinutes = playerManager.sleepTimer / 1000 / 60
        }

        binding!!.playbackSeek.max = 100
        binding!!.playbackSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                onSpeedSeekChanged(progress)
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                // Tracked once per drag end; trackEvent receives null when no event factory was
                // passed.
                appAnalytics.trackEvent(customEventFactory?.changeSpeed())
            }
        })

        binding!!.shutdownSeek.max = 100
        binding!!.shutdownSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                onSleepSeekChanged(progress)
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                appAnalytics.trackEvent(customEventFactory?.setTimer())
            }
        })

        // Stored speed onto 0..100: 1.0 gives 1.0 * 40 - 0.5 * 40 = 20. Setting progress fires the
        // listener above, which persists the speed again if rounding moves it, e.g. 1.25 maps to
        // progress 30 and back to 1.3.
        binding!!.playbackSeek.progress = valueToProgress(0.5f, 3f, 100f, currentSpeed).toInt()
        // Posted so the label is recomputed once the bar has a measured width; the listener call
        // from the progress setter may run while the width is still 0.
        binding!!.playbackSeek.post { restoreSpeedSeekBar() }

        // One minute is 100/120 of a step: 30 minutes gives progress 25.
        binding!!.shutdownSeek.progress = valueToProgress(0f, 120f, 100f, sleepMinutes.toFloat()).toInt()
        binding!!.shutdownSeek.post { restoreSleepSeekBar() }

        // The speed row is hidden for the radio player, and otherwise when the player manager
        // reports the engine unusable.
        if (!isFromRadioPlayer) {
            if (!playerManager.canUseEngine(context)) {
                binding!!.speedContainer.setVisible(false)
            }
        } else {
            binding!!.speedContainer.setVisible(false)
        }

        binding!!.baseMinutes.text = "0${getString(R.string.minutes_abreviation)}"
        binding!!.maxMinutes.text = "120${getString(R.string.minutes_abreviation)}"

        setupVoiceBoostToggle()

        // Premium changes can grant or remove BOOST_VOLUME, so the toggle is rebuilt; isAdded
        // skips events after the fragment leaves its host.
        UserPreferences.observeChange(UserPreferences.UserPreferencesChange.PREF_PREMIUM)
                .subscribeBy(
                        onError = { Logger.e(it, "Error when listening the bus UsePreferences") },
                        onNext = { if (isAdded) setupVoiceBoostToggle() }
                ).addTo(disposables)
    }

    override fun dismiss() {
        super.dismiss()
        disposables.clear()
    }

    private fun restoreSpeedSeekBar() {
        if (isAdded) {
            updateSpeedLabel(binding!!.playbackSeek.progress)
        }
    }

    private fun restoreSleepSeekBar() {
        if (isAdded) {
            updateSleepLabel(binding!!.shutdownSeek.progress)
        }
    }

    //#region Events
    private fun onSpeedSeekChanged(position: Int) {
        updateSpeedLabel(position)
    }

    private fun onResetSpeedClicked(view: View) {
        // Speed is written while the bar moves, so cancel writes the default 1x rather than the
        // speed held on open, and restores the voice boost value captured in onCreate. The radio
        // player keeps both; the sleep timer is never touched here.
        if (!isFromRadioPlayer) {
            appPreferences.setPlayerSpeed(defaultSpeed)
            userPreferences.hasVoiceBoost = voiceBoostOnOpen
        }
        dismiss()
    }

    private fun onSleepSeekChanged(position: Int) {
        updateSleepLabel(position)
    }

    private fun onSleepConfirmClicked(view: View) {
        // Minutes become milliseconds, e.g. 30 * 60 * 1000 = 1,800,000.
        appPreferences.setPlayerSleep(sleepMinutes * 60 * 1000)
        // True when speed is not 1x, a sleep time is set, or the player service is active; 1x with
        // 0 minutes and no service gives false.
        optionsListener?.onPlaybackOptionsConfirmed((currentSpeed != 1f || sleepMinutes != 0L) || playerManager.isServiceActive(isFromRadioPlayer))
        dismiss()
    }

    private fun setupVoiceBoostToggle() {
        // Runs on creation and on each premium change, so both branches set the vDisableVoiceBoost
        // visibility themselves.
        binding!!.sVoiceBoost.isChecked = userPreferences.hasVoiceBoost
        binding!!.rlVoiceBoost.visibility = View.VISIBLE

        if (userPreferences.userSkills2.containsSkill(UserSkill.BOOST_VOLUME)) {
            binding!!.vDisableVoiceBoost.visibility = View.GONE
            binding!!.sVoiceBoost.setOnCheckedChangeListener { button, z ->
                onVoiceBoostChecked(button, z)
            }
        } else {
            // Without BOOST_VOLUME the debounced click opens the premium screen with the radio or
            // podcast strategy; nothing opens if the context or associatedId is null.
            binding!!.vDisableVoiceBoost.visibility = View.VISIBLE
            binding!!.vDisableVoiceBoost.setOnClickListenerDebounce {
                ifNotNull(context, associatedId) { ctx, id ->
                    if (isFromRadioPlayer) {
                        ctx.startActivity(FoundedPremiumFunctionActivity.createIntent(ctx, PremiumPlusStrategy.PremiumVoiceBoostRadioStrategy(id)))
                    } else {
                        ctx.startActivity(FoundedPremiumFunctionActivity.createIntent(ctx, PremiumPlusStrategy.PremiumVoiceBoostPodcastStrategy(id)))
                    }
                }
            }
        }
    }

    private fun onVoiceBoostChecked(button: CompoundButton, z: Boolean) {
        // Written on each toggle; cancel can revert it to the value captured on open.
        userPreferences.hasVoiceBoost = z
    }
    //#endregion

    private fun valueToProgress(minValue: Float, maxValue: Float, maxPosition: Float, value: Float): Float {
        // Same as (value - minValue) * maxPosition / (maxValue - minValue); speed 3.0 gives 120 -
        // 20 = 100.
        return value * maxPosition / (maxValue - minValue) - minValue * maxPosition / (maxValue - minValue)
    }

    private fun progressToValue(minValue: Float, maxValue: Float, maxPosition: Float, position: Int): Float {
        // Inverse of valueToProgress: speed position 40 gives 0.5 + 40 * 2.5 / 100 = 1.5.
        return minValue + position * (maxValue - minValue) / maxPosition
    }

    private fun updateSpeedLabel(progress: Int) {
        if (!isAdded) return

        val width = binding!!.playbackSeek.width
        // The indicator travels over 90% of the bar width: width 500 at progress 20 shifts it 500
        // * 0.9 * 20 / 100 = 90 px.
        val offset = width * 0.9

        val relativeWidth = progress * offset / 100
        val value = progressToValue(0.5f, 3f, 100f, progress)

        val formatter = DecimalFormat("0.0")
        // Rounded to one decimal, e.g. 1.26 -> 13 -> 1.3, shown with a comma as "1,3x".
        val speed = (Math.round(value * 10).toFloat() / 10)

        binding!!.speedIndicator.translationX = relativeWidth.toFloat()
        binding!!.speedIndicator.text = "${formatter.format(speed).replace(".", ",")}x"

        // Only a changed rounded speed is persisted, so steps within the same tenth do not rewrite
        // preferences.
        if (speed != currentSpeed) {
            currentSpeed = speed
            appPreferences.setPlayerSpeed(currentSpeed)
        }
    }

    private fun updateSleepLabel(progress: Int) {
        if (!isAdded) return

        val width = binding!!.shutdownSeek.width
        val offset = width * 0.98

        val relativeWidth = progress * offset / 100
        // Raw minutes are progress * 1.2, e.g. progress 25 gives 30, then snapped with
        // roundToStep(15f) before display and storage.
        val value = progressToValue(0f, 120f, 100f, progress).roundToStep(15f).toInt()

        binding!!.shutdownIndicator.translationX = relativeWidth.toFloat()
        binding!!.shutdownIndicator.text = "${value}${getString(R.string.minutes_abreviation)}"
        // After setup, only this line changes sleepMinutes, so the saved timer follows the last
        // shown label.
        sleepMinutes = value.toLong()
    }

    companion object Factory {
        /**
         * Writes the three keys the getters read; associatedId is non-null here, though its getter
         * allows null.
         */
        operator fun invoke(isFromRadioPlayer: Boolean, eventFactory: CustomFirebaseEventFactory?, associatedId: String): DialogFragment {
            val dialog = PlayerSettingsDialog()

            val args = Bundle()
            args.putBoolean("EXTRA_FROM_RADIO_PLAYER", isFromRadioPlayer)
            args.putParcelable("EXTRA_CUSTOM_FIREBASE_EVENT_FACTORY", eventFactory)
            args.putString("EXTRA_ASSOCIATED_ID", associatedId)

            dialog.arguments = args
            return dialog
        }
    }

    override fun isCancelable() = false
}
