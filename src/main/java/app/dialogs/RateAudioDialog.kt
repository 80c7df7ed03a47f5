/*
 * Shows a dialog asking the user to rate the app, with rate, remind-later and never buttons. The
 * rate kind travels as an enum ordinal in the fragment arguments, written by newInstance and read
 * lazily by rateKind. Each button queues a RateAudioJob tagged with the rate kind string and an
 * action label, then dismisses the dialog. Rate and never also turn off the show-rate-dialog
 * preference, and rate opens the store listing. The view binding exists only between onCreateView
 * and onDestroyView.
 */
package app.dialogs

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.binding.DialogRateBinding
import app.dialog.ChoiceAdapter
import app.ext.withActivity
import app.ext.withScreenSize
import com.galtetro.app.R
import com.galtetro.app.api.GaltetroJobManager
import com.galtetro.app.api.audios.RateAudioJob
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.RateAudioEvent

class RateAudioDialog : DialogFragment() {

    val rateKind by lazy {
        // Missing arguments fall back to ordinal 0, the first RateKind constant; the ordinal
        // indexes values() directly, so it must come from the same enum order as in newInstance.
        val ordinal = arguments?.getInt(EXTRA_ORDINAL_EVENT) ?: 0
        RateAudioEvent.RateKind.values()[ordinal]
    }
    private val helper by lazy { ChoiceAdapter() }

    private var mainBinding: DialogRateBinding? = null
    /**
     * Non-null accessor over mainBinding; it throws if used before onCreateView or after
     * onDestroyView clears the field.
     */
    private val mBinding: DialogRateBinding get() = mainBinding!!

    companion object {
        private const val EXTRA_ORDINAL_EVENT = "EXTRA_ORDINAL_EVENT"

        fun newInstance(rate: RateAudioEvent.RateKind): RateAudioDialog {
            val dialog = RateAudioDialog()
            val extras = Bundle()
            // Only the ordinal is stored in the Bundle, and rateKind turns it back into the enum.
            extras.putInt(EXTRA_ORDINAL_EVENT, rate.ordinal)
            dialog.arguments = extras
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.RateAlertDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(R.drawable.rate_dialog_background)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mainBinding = DialogRateBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases view references once the view is gone, even if the
        // fragment itself lives on.
        mainBinding = null
    }

    override fun onStart() {
        super.onStart()
        // Sizing happens in onStart because the dialog window exists by then; for a screen width
        // of 1080 the dialog becomes 864 wide, with height wrapping its content.
        withScreenSize { width, _ ->
            dialog?.window?.setLayout(
                    (width * 0.8f).toInt(),   // 80% width for the dialog
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = SpannableString(getString(R.string.rate_our_app_first) + " " +
                getString(R.string.rate_our_app_secondly))

        mBinding.titleText.text = title

        mBinding.rateButton.setOnClickListener { onRateClick(it) }
        mBinding.laterButton.setOnClickListener { onRemindLaterClick(it) }
        mBinding.neverButton.setOnClickListener { onNeverClick(it) }
    }

    private fun onRateClick(view: View) {
        withActivity { activity ->
            val job = RateAudioJob(activity, RateAudioEvent.getRateKindString(rateKind), "RATE")
            GaltetroJobManager.getInstance(activity).addJob(job)

            val appPackageName = activity.packageName
            try {
                // The market scheme opens an installed store app; if no activity handles it, the
                // caught ActivityNotFoundException falls back to the web listing.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }

            // The preference is switched off only after the job is queued and the store launch has
            // been attempted.
            AppPreferences(activity).setShowRateDialog(false)
            dismiss()
        }
    }

    private fun onRemindLaterClick(view: View) {
        // Unlike rate and never, remind-later leaves the show-rate-dialog preference unchanged, so
        // only the queued job records this choice.
        val job = RateAudioJob(requireActivity(), RateAudioEvent.getRateKindString(rateKind), "REMINDME")
        GaltetroJobManager.getInstance(requireActivity()).addJob(job)
        dismiss()
    }

    private fun onNeverClick(view: View) = withActivity { activity ->
        AppPreferences(activity).setShowRateDialog(false)
        val job = RateAudioJob(requireActivity(), RateAudioEvent.getRateKindString(rateKind), "NEVER")
        GaltetroJobManager.getInstance(requireActivity()).addJob(job)
        dismiss()
    }
}
