/*
 * Lets the user pick where to send one or more audios, from a list dialog of three fixed entries
 * followed by the user's playlists. The flow is: construction injects dependencies, then
 * setCallback subscribes to the repository's playlists and registers on EventBus. Each emission
 * either opens the dialog or refreshes the list already showing. A click opens playlist creation,
 * queues a pending-audio job whose result comes back through onEventMainThread, calls release, or
 * runs the add-to-playlist use case. The activity reference is shared by all of these steps and is
 * set to null by release and after the pending-job response.
 */
package app.dialogs

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.analytics3.AnalyticsTracker
import app.ext.getAttrColor
import app.ext.showToast
import app.listing.LifecycleCallbacks
import app.playlist2.PlaylistAudiosUseCase
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.api.GaltetroJobManager
import com.galtetro.app.api.podcast.AddToPendingJob
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.ui.playlist.activity.EditPlaylistActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.model.Stat
import javax.inject.Inject
import de.greenrobot.event.EventBus
import app.audio.repository3.AudioPlaylistRepository
import rx.Subscription

class PlaylistPickerDialog(act: ParentActivity, audios: List<Audio>, factory: CustomFirebaseEventFactory?) {
    /**
     * Convenience form for a single audio: wraps it in a one-element list, and the analytics
     * factory defaults to null.
     */
    constructor(act: ParentActivity, audio: Audio, factory: CustomFirebaseEventFactory? = null) : this(act, arrayListOf(audio), factory)

    @Inject lateinit var mRepository: AudioPlaylistRepository
    @Inject
    lateinit var addAudiosToPlaylistCase: PlaylistAudiosUseCase
    @Inject lateinit var appAnalytics: AnalyticsTracker

    private var dialog: AlertDialog? = null
    private var audios: List<Audio>?
    private var activity: ParentActivity? = null
    private var adapter: PlaylistAdapter? = null
    private var dialogCallback: LifecycleCallbacks? = null
    private var subscription: Subscription? = null
    private var loadingDialog: AlertDialog? = null
    private var factory: CustomFirebaseEventFactory? = null

    init {
        this.factory = factory
        // Keeps a copy of the list, so later changes to the caller's list do not alter which
        // audios are sent.
        this.audios = audios.toMutableList()
        this.activity = act

        // Inject dependencies
        injectDependencies(act)
    }

    /**
     * Notifies the callback's onDestroy and drops the activity reference; later calls that need
     * the activity will then fail.
     */
    fun release() {
        dialogCallback?.onDestroy()
        this.activity = null
    }

    /**
     * Shows a progress dialog first. When online, queues an AddToPendingJob for all the audios;
     * the job's outcome arrives in onEventMainThread, which closes the progress dialog. When
     * offline, only a toast is shown and no job is queued.
     */
    fun addToPendingAudios() {
        loadingDialog = DialogFactory.showProgressDialog(activity, R.string.dialog_loading)

        if (!AppUtils.isNetworkAvailable(activity)) {
            activity!!.showToast(activity!!.getString(R.string.like_offline_error), Toast.LENGTH_SHORT)
        } else {
            GaltetroJobManager.getInstance(activity).addJob(AddToPendingJob(activity, audios))
        }

        // Start the dialog callback
        dialogCallback?.onStart()
    }

    /**
     * Subtracts the three fixed entries to get the adapter's playlist index: position 5 maps to
     * playlist 2. A null playlist or audio list does nothing. On success the toast names the
     * playlist and picks the singular text when exactly one audio was sent; both paths close the
     * progress dialog.
     */
    fun addAudiosToPlaylist(position: Int) {

        // The first three items are the fixed entries, not user playlists
        val playlist = adapter?.getPlaylist(position - 3)

        if (playlist != null && audios != null) {
            dialogCallback?.onStart()
            loadingDialog = DialogFactory.showProgressDialog(activity, R.string.dialog_loading)
            addAudiosToPlaylistCase.setup(playlist, audios!!)
                    .execute({
                        dismissLoading()
                        val message = activity?.getString(if (audios!!.size == 1) R.string.audio_added_to_playlist else R.string.audios_added_to_playlist, playlist.name)
                        activity.showToast(message, Toast.LENGTH_SHORT)
                        dialogCallback?.onStop()
                        // The factory may be null, in which case a null event is passed to the
                        // tracker.
                        appAnalytics.trackEvent(factory?.addToList())
                    }, {
                        dismissLoading()
                        activity.showToast(R.string.erro_job_connection, Toast.LENGTH_SHORT)
                    })
        }
    }

    /**
     * Builds the labels as the three fixed entries plus one per playlist name: two playlists give
     * five items, with the names at 3 and 4. A null list yields only the fixed three.
     */
    fun buildPlaylistItems(playlists: List<AudioPlaylist>?): Array<CharSequence?> {
        val numPlaylists = playlists?.size ?: 0
        val items = arrayOfNulls<CharSequence>(numPlaylists + 3)
        var counter = 3
        items[0] = activity!!.getString(R.string.playlist_create_title)
        items[1] = activity!!.getString(R.string.pending_playlist)
        items[2] = activity!!.getString(R.string.myGaltetro_favourites)
        if (playlists != null) {
            for (audioPlaylist in playlists) {
                items[counter] = audioPlaylist.name
                counter++
            }
        }
        return items
    }

    fun showDialog(items: Array<CharSequence?>, playlists: List<AudioPlaylist>) {
        adapter = PlaylistAdapter(activity, R.layout.adapter_dialog_item)
        adapter!!.setItems(items, playlists)
        val builder = AlertDialog.Builder(activity!!, R.style.NewGaltetroListDialog)
        val title = activity!!.getString(R.string.myGaltetro_lists_dialog)
        val ss1: Spannable = SpannableStringBuilder(title)
        val color = activity!!.getAttrColor(R.attr.colorComStyleAlertDialogTextTitle)
        val foregroundColorSpan = ForegroundColorSpan(color)
        // Both spans cover the whole title, from 0 to the length of the same string resource,
        // giving it the theme's title color and the googlesans typeface.
        ss1.setSpan(foregroundColorSpan, 0, activity!!.getString(R.string.myGaltetro_lists_dialog).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss1.setSpan(TypefaceSpan("googlesans"), 0, activity!!.getString(R.string.myGaltetro_lists_dialog).length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        builder.setTitle(ss1)
        dialog = builder.setAdapter(adapter) { _, position -> onPlaylistDialogClick(position) }
                .show()
    }

    fun updateAdapter(items: Array<CharSequence?>, playlists: List<AudioPlaylist>) {
        adapter!!.setItems(items, playlists)
    }

    /**
     * If the dialog is already showing, a new emission only refreshes its adapter, so repeated
     * emissions never stack a second dialog.
     */
    private fun showPlaylistDialog(playlists: List<AudioPlaylist>) {
        val items = buildPlaylistItems(playlists)
        if (dialog != null && dialog!!.isShowing)
            updateAdapter(items, playlists)
        else
            showDialog(items, playlists)
    }

    private fun onPlaylistDialogClick(position: Int) {
        onItemClick(position)
        // Clearing the reference makes the next emission build a new dialog instead of updating a
        // closed one.
        dialog = null
    }

    fun onItemClick(position: Int) {
        // Stops the playlist subscription first, so later repository emissions cannot reopen the
        // dialog after a choice is made.
        subscription?.unsubscribe()
        when (position) {
            0 ->
                openCreatePlaylist(activity, audios)
            1 ->
                addToPendingAudios()
            2 ->
                release()
            else -> if (position < adapter!!.count)
                addAudiosToPlaylist(position)
        }
    }

    fun openCreatePlaylist(context: Context?, audios: List<Audio>?) {
        AppUtils.trackAnalyticsEvent(context, Analytics.PLAYLIST, R.string.create_playlist_from_audio_popup)

        if (context != null) {
            context.startActivity(EditPlaylistActivity.newIntent(context, list = audios))
        }
    }

    /**
     * Nothing is shown until this is called: it stores the callback, starts loading playlists, and
     * registers for the pending-job response.
     */
    fun setCallback(dialogCallback: LifecycleCallbacks) {
        this.dialogCallback = dialogCallback
        subscribePlaylists()
        EventBus.getDefault().register(this)
    }

    private fun subscribePlaylists() {
        subscription = mRepository.getPlaylists()
                .subscribe({ playlists: List<AudioPlaylist> -> this.showPlaylistDialog(playlists) }) { throwable: Throwable -> this.logError(throwable) }
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun injectDependencies(activity: Activity) {
        (activity.application as GaltetroApplication)
                .activityComponent(activity)
                .inject(this)
    }

    fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called by EventBus on the main thread when the pending job reports back. It unregisters
     * right away, so only the first response is handled. Stat.OK shows a success toast, singular
     * when numAudios is 1; any other or null stat shows a connection error.
     */
    fun onEventMainThread(response: AddToPendingJob.Response) {
        dismissLoading()
        unregisterEventBus()
        if (response.stat != null && response.stat === Stat.OK)
            activity.showToast(if (response.numAudios == 1) R.string.audio_pending_added else R.string.audios_pending_added, Toast.LENGTH_SHORT)
        else
            activity.showToast(R.string.player_connection_error, Toast.LENGTH_SHORT)
        activity = null
    }

    /**
     * Can be called repeatedly: it dismisses the progress dialog if one exists and clears the
     * reference.
     */
    fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

}
