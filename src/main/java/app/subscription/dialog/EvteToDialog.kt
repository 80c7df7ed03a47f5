/*
 * Shows a dialog for choosing download and delete options for an EvteTo, preselecting radio
 * buttons from its stored settings and saving the choices when Save is pressed. newInstance packs
 * the EvteTo, an optional last Audio and an optional Subscription into the fragment arguments.
 * onCreate reads the EvteTo back; onViewCreated turns its setting values into button positions,
 * and saveSettings turns the checked positions back into values. Cancel dismisses without changing
 * the EvteTo.
 */
package app.subscription.dialog

import android.database.sqlite.SQLiteConstraintException
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import app.binding.SubscriptionsDownloadDialogBinding
import app.ext.withScreenSize
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Audio
import com.galtetro.app.model.DeleteSettings
import com.galtetro.app.model.DownloadSettings
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.EvteTo
import javax.inject.Inject

class EvteToDialog : DialogFragment() {

    private var _binding: SubscriptionsDownloadDialogBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView, since _binding is null outside that
     * window and the !! would throw.
     */
    private val binding get() = _binding!!

    lateinit var evteTo: EvteTo

    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * Button order matters: a setting value v selects the element at index v - 1.
     */
    private val audioRadioButtons = java.util.ArrayList<RadioButton>()
    private val deleteRadioButtons = java.util.ArrayList<RadioButton>()

    companion object Factory {
        private const val EXTRA_SUBSCRIPTION_DOWNLOAD_KEY = "EXTRA_SUBSCRIPTION_DOWNLOAD_KEY"
        private const val EXTRA_LAST_AUDIO_KEY = "EXTRA_LAST_AUDIO_KEY"
        private const val EXTRA_SUBSCRIPTION_KEY = "EXTRA_SUBSCRIPTION_KEY"

        fun newInstance(
            evteTo: EvteTo,
            lastAudio: Audio?,
            subscription: Subscription?
        ): DialogFragment {
            val dialog = EvteToDialog()
            val args = Bundle()
            args.putParcelable(EXTRA_SUBSCRIPTION_DOWNLOAD_KEY, evteTo)
            // Absent optional values leave their keys out, so the getters later return null.
            lastAudio?.let { args.putParcelable(EXTRA_LAST_AUDIO_KEY, lastAudio) }
            subscription?.let { args.putParcelable(EXTRA_SUBSCRIPTION_KEY, subscription) }
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GaltetroApplication.Companion.getInstance().getAppComponent().inject(this)
        setStyle(STYLE_NO_TITLE, R.style.CustomAlertDialog)
        // The EvteTo argument is required, and the !! throws if the dialog was built without
        // newInstance.
        this.evteTo = arguments?.getParcelable<EvteTo>(EXTRA_SUBSCRIPTION_DOWNLOAD_KEY)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SubscriptionsDownloadDialogBinding.inflate(inflater, container, false)
        val root = binding.root

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isCancelable = false

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Sets the width to 90% of the screen, for example 972 px on a 1080 px wide screen, while
        // the height wraps its content.
        withScreenSize { width, height ->
            dialog?.window?.setLayout((width * 0.9f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun isCancelable(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        binding.saveButton.setOnClickListener {
            saveSettings()
            dismiss()
        }

        binding.cancelButton.setOnClickListener { dismiss() }

        audioRadioButtons.add(view.findViewById(R.id.subscribed_audios_option_1) as RadioButton)
        audioRadioButtons.add(view.findViewById(R.id.subscribed_audios_option_2) as RadioButton)
        audioRadioButtons.add(view.findViewById(R.id.subscribed_audios_option_3) as RadioButton)

        deleteRadioButtons.add(view.findViewById(R.id.subscribed_delete_option_1) as RadioButton)
        deleteRadioButtons.add(view.findViewById(R.id.subscribed_delete_option_2) as RadioButton)
        deleteRadioButtons.add(view.findViewById(R.id.subscribed_delete_option_3) as RadioButton)
        deleteRadioButtons.add(view.findViewById(R.id.subscribed_delete_option_4) as RadioButton)

        // A missing setting falls back to the first option. A stored value outside 1–3 for
        // download or 1–4 for delete would make the list lookup below throw.
        val downloadInt = evteTo.downloadSettings?.value ?: 1
        val deleteInt = evteTo.deleteSettings?.value ?: 1

        // For example, a download value of 2 checks subscribed_audios_option_2 at index 1.
        audioRadioButtons[downloadInt - 1].isChecked = true
        deleteRadioButtons[deleteInt - 1].isChecked = true

    }

    fun getSubscription() = arguments?.getParcelable<Subscription>(EXTRA_SUBSCRIPTION_KEY)
    private fun getLastAudio() = arguments?.getParcelable<Audio>(EXTRA_LAST_AUDIO_KEY)

    private fun saveSettings() {
        // Converts the checked button's position among the group's children to a 1-based value, so
        // the third child gives 3. This assumes the buttons are direct children of the group, in
        // the same order as in onViewCreated.
        val downloadOptId = binding.radioGroupDownload.indexOfChild(binding.radioGroupDownload.findViewById(binding.radioGroupDownload.checkedRadioButtonId)) + 1
        val deleteOptId = binding.radioGroupDelete.indexOfChild(binding.radioGroupDelete.findViewById(binding.radioGroupDelete.checkedRadioButtonId)) + 1

        // A lastId of 0 means no last audio has been recorded yet. Only then is it filled from the
        // passed Audio, so a value saved earlier is kept when the settings are edited again.
        if (evteTo.lastId == 0L ) {
            evteTo._lastId = getLastAudio()?.id ?: 0L // we set the last audio that we have currently.
        }
        evteTo._downloadSettings = DownloadSettings.fromValue(downloadOptId)
        evteTo._deleteSettings = DeleteSettings.fromValue(deleteOptId)
        evteTo._subscription = getSubscription()
        // Uses 0 when no Subscription was passed.
        evteTo._subscriptionId = getSubscription()?.subscriptionId ?: 0L
        try {
            evteTo.save()
        } catch (e: SQLiteConstraintException) { // Saves the subscription first, then saves again.
            // The retry runs only when a Subscription exists. Otherwise the constraint error is
            // just printed and the EvteTo stays unsaved.
            val subs = getSubscription()
            if (subs != null) {
                subs.save()
                evteTo.save()
            }
            e.printStackTrace()
        } catch (e: Exception) { // Any other exception.
            // Any other failure is printed, and the dialog is dismissed anyway by the Save
            // listener.
            e.printStackTrace()
        }
    }
}
