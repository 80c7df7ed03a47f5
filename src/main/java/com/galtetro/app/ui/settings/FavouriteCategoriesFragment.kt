/*
 * Lets the user review suggested categories during onboarding and sends their choices before the
 * activity closes. On setup it builds the adapter, requests the suggestion list with
 * GetSuggestionSources and shows a loading dialog, which the response handler dismisses. Pressing
 * OK runs finishOnboarding, which submits unchecked suggestions first and checked ones second
 * through AddSuggestionJob. Each response arrives over EventBus, which is registered only between
 * onStart and onStop, and its handler either queues the next batch or finishes with RESULT_OK.
 */
package com.galtetro.app.ui.settings

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.develop.rth.gragwithflowlayout.FlowDragLayoutManager
import com.galtetro.app.R
import com.galtetro.app.adapters.SuggestionsAdapter
import com.galtetro.app.api.GaltetroJobManager
import com.galtetro.app.api.explore.AddSuggestionJob
import com.galtetro.app.api.explore.GetSuggestionSources
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.ResponseStatus
import com.galtetro.app.model.Stat
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogUtils
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.fragment_favourite_categories.*

class FavouriteCategoriesFragment: Fragment() {

    // Created in setupRecycler during onActivityCreated; the event handlers and finishOnboarding
    // read it, so they rely on that having run first.
    private lateinit var mAdapter: SuggestionsAdapter
    // Holds the current loading dialog, and is set to null after each dismiss so a later dismiss
    // does nothing.
    private var loadingDialog: AlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_favourite_categories, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.setTitle(getString(R.string.onboarding_title))
        okButton.setOnClickListener {
            finishOnboarding()
        }
        setupRecycler()
        // The suggestion request is queued before the dialog is shown; its response fills the
        // adapter and dismisses the dialog.
        GaltetroJobManager.getInstance(activity).addJob(GetSuggestionSources(activity))
        showLoading()

    }

    private fun setupRecycler() {
        mAdapter = SuggestionsAdapter(context)

        recycler.layoutManager = FlowDragLayoutManager(3)
        recycler.adapter = mAdapter

    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        AppUtils.trackScreenView(activity, getString(R.string.edit_categories))
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        AppUtils.trackActivityStop(activity)
    }

    fun onEventMainThread(response: AddSuggestionJob.Response) {
        // A failed status or an error stat ends the flow here: the dialog closes, a toast appears
        // and the activity stays open, so OK can be pressed again.
        if(response.status != ResponseStatus.SUCCESS || response.stat == Stat.ERROR){
            loadingDialog?.dismiss()
            loadingDialog = null
            Toast.makeText(activity, getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show()
            return
        }
        // A response flagged isChecked ends onboarding, returning RESULT_OK with the activity's
        // own intent.
        if (response.isChecked) {
            loadingDialog?.dismiss()
            loadingDialog = null
            activity?.setResult(Activity.RESULT_OK, activity?.intent)
            activity?.finish()
        } else {
            // Send the checked suggestions in a second job before closing
            if((mAdapter.checkedSuggestions()?.size ?: 0) > 0){
                // Example: with 2 unchecked and 3 checked suggestions, the 2 are sent with false
                // first; that response lands here and queues the 3 with true, and its response
                // then finishes the activity. The dialog stays up across both jobs.
                GaltetroJobManager.getInstance(activity).addJob(AddSuggestionJob(activity, mAdapter.checkedSuggestions(), true))
            }else{
                loadingDialog?.dismiss()
                loadingDialog = null
                activity?.setResult(Activity.RESULT_OK, activity?.intent)
                activity?.finish()
            }
        }
    }

    fun onEventMainThread(response: GetSuggestionSources.Response) {
        // On failure a toast appears and the list stays as it was; in both cases the dialog is
        // closed afterwards.
        if(response.status != ResponseStatus.SUCCESS){
            Toast.makeText(activity, getString(R.string.login_error_content), Toast.LENGTH_SHORT).show()
        }else
            mAdapter.updateSuggestions(response.getSuggestions())
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun showLoading() {
        loadingDialog = DialogUtils.showLoading(context, R.string.dialog_loading)
        loadingDialog?.show()
    }

    fun finishOnboarding() {
        // The categories-shown flag is saved before any job runs, so it stays set even if a later
        // job fails.
        AppPreferences(context!!).setCategoriesShowed(true)
        val haveItemsSelected = mAdapter.uncheckedSuggestions().isNotEmpty() || mAdapter.checkedSuggestions().isNotEmpty()
        // The tracked value is "1" when at least one suggestion is checked and "0" otherwise.
        AppUtils.trackOnboarding(context, getString(R.string.onboarding), getString(R.string.onboarding), if (mAdapter.checkedSuggestions().isEmpty()) "0" else "1")
        // With no suggestions at all, the activity finishes at once without setting a result,
        // unlike the job path, which sets RESULT_OK.
        if (haveItemsSelected) {
            showLoading()
            // Unchecked suggestions go first. With none of them, the checked batch is sent
            // directly: for example, 0 unchecked and 4 checked sends a single job holding the 4
            // with true.
            if (mAdapter.uncheckedSuggestions().isNotEmpty())
                GaltetroJobManager.getInstance(activity).addJob(AddSuggestionJob(activity, mAdapter.uncheckedSuggestions(), false))
            else
                GaltetroJobManager.getInstance(activity).addJob(AddSuggestionJob(activity, mAdapter.checkedSuggestions(), true))
        }else{
            activity?.finish()
        }
    }

}
