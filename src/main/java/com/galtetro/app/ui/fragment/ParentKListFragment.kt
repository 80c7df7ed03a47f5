/*
 * Base fragment for an audio list that supports multi-selection through a contextual action bar,
 * and that sends the bar's commands and its dialogs' choices to an injected AudioListPresenter.
 * onCreate injects the presenter and then attaches this fragment as its view. startActionMode
 * opens the bar only when none is open. The callback records the mode, inflates the menu and
 * darkens the status bar. When the bar closes, the callback clears the stored mode and, if the
 * fragment is still added, clears the selection and restores the status bar colour. Subclasses
 * supply the adapter whose items back audioViews and clearSelection.
 */
package com.galtetro.app.ui.fragment

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.galtetro.app.R
import com.galtetro.app.billing.SessionProvider
import com.galtetro.app.interfaces.AudioActionListener
import com.galtetro.app.interfaces.SearchModel
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.player.Action
import com.galtetro.app.ui.dialog.AddToLikeDialog
import com.galtetro.app.ui.presenter.AudioListPresenter
import com.galtetro.app.util.Injector
import com.vicpin.kpresenteradapter.PresenterAdapter

import javax.inject.Inject

abstract class ParentKListFragment : ParentFragment(), AudioListPresenter.ListView {
    /**
     * Injected in onCreate, so the presenter must not be used before that call.
     */
    @Inject
    lateinit var mPresenter: AudioListPresenter

    /**
     * Non-null only while the bar is shown; it is set by the callback and cleared by
     * onDestroyActionMode and finishActionMode.
     */
    private var actionMode: ActionMode? = null

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Storing the mode is what turns later startActionMode calls into no-ops and makes
            // isActionModeActive true.
            setActionMode(mode)
            mode.menuInflater.inflate(menuResId, menu)

            // statusBarColor exists only from API 21; clearSelection switches it back to
            // secondary_color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity!!.window.statusBarColor = resources.getColor(R.color.cab_dark)
            }

            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                // Item ids outside these four are ignored.
                R.id.delete -> onDeleteSelected()
                R.id.add -> mPresenter.onAddClicked()
                R.id.play -> mPresenter.onPlayClicked()
                R.id.download -> mPresenter.onDownloadClicked()
                else -> {
                }
            }

            return false
        }

        // clearSelection reads resources and the adapter, so it only runs while the fragment is
        // still added.
        override fun onDestroyActionMode(mode: ActionMode) {
            setActionMode(null)
            if (isAdded) {
                clearSelection()
            }
        }
    }

    /**
     * The caller chooses T; this class asks for SearchModel so it can call getAudioView on each
     * item.
     */
    abstract fun <T : SearchModel> getAdapter(): PresenterAdapter<T>

    fun setActionMode(actionMode: ActionMode?) {
        this.actionMode = actionMode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before attachView, because reading a lateinit presenter that has not
        // been set throws.
        Injector.get(this).inject(this)
        mPresenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        finishActionMode()
    }

    /**
     * Rebuilt on each read from the adapter's current data, so an empty adapter gives an empty
     * list.
     */
    override val audioViews: List<AudioView>?
        get() = getAdapter<SearchModel>().getData().map{ it.getAudioView() }

    override fun showAddAudioDialog() {
        val context = activity!!
        AlertDialog.Builder(context, R.style.GaltetroDialog)
                .setTitle(getString(R.string.add_audio_dialog_title))
                .setItems(R.array.add_audio_options) { dialog, option ->
                    when (option) {
                        // The option index is the row's position in add_audio_options; any other
                        // index is ignored.
                        0 -> mPresenter.onFirstAddOptionSelected()
                        1 -> mPresenter.onSecondAddOptionSelected()
                    }
                }
                .setNegativeButton(getString(R.string.cancel), null)
                .show()
    }

    override fun showAudioOptions(selectedAudios: List<Audio>) {
        activity?.run{
            // Accepting likes exactly the audios passed in, while cancelling also closes the
            // action bar.
            AddToLikeDialog(this, selectedAudios).show(object : AudioActionListener {
                override fun onAccept() {
                    mPresenter.likeAudios(selectedAudios)
                }

                override fun onCancel() {
                    finishActionMode()
                }
            })
        }
    }

    override fun showAnonymousUserDialog() {
        val context = activity!!
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_anonymous_user, null)
        view.findViewById<View>(R.id.registerButton).setOnClickListener { SessionProvider.getInstance(activity).register(activity) }
        AlertDialog.Builder(context, R.style.GaltetroDialog)
                .setView(view)
                .show()
    }

    val menuResId: Int
        get() = R.menu.multi_audio_options

    /**
     * Ignored while a bar is already open; the host must be an AppCompatActivity or the cast
     * throws.
     */
    open fun startActionMode() {
        if (actionMode == null) {
            (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
        }
    }

    val isActionModeActive: Boolean
        get() = actionMode != null

    override fun finishActionMode() {
        if (actionMode != null) {
            // The field is also nulled here, so isActionModeActive is false as soon as this method
            // returns.
            actionMode!!.finish()
            actionMode = null
        }
    }

    open fun clearSelection() {
        // Only the flags change; the adapter is not told to redraw here.
        for (m in getAdapter<SearchModel>().getData()) {
            m.getAudioView().isSelected = false
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (activity != null && activity!!.window != null) {
                activity!!.window.statusBarColor = resources.getColor(R.color.secondary_color)
            }
        }
    }

    open fun onEventMainThread(action: Action) {
        when (action) {
            // Only these two actions close the bar; every other action is ignored.
            Action.TAB_CHANGED, Action.FINISH_ACTION_MODE -> finishActionMode()
            else -> Unit
        }
    }

    protected fun onDeleteSelected() {

    }
}
