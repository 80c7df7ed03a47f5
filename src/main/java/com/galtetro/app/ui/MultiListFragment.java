/*
 * Adds multi-select actions to a legacy list fragment. When isMultiChoiceEnabled() is true, the
 * ListView enters modal multiple choice and multiChoiceListener copies each check into the
 * AudioListAdapter. The adapter's checked items then drive the play, queue, like, download and
 * delete actions in the contextual menu. Entering the mode hides the selectable views and turns
 * the title view into a selection count; the title text and visibility are saved first so that
 * leaving the mode can restore them. Liking runs from an option dialog to a like dialog to
 * likeAudios, which queues an AddToLikeJob; its response comes back through onEventMainThread.
 */
package com.galtetro.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtetro.app.R;
import com.galtetro.app.listener.AddToLikeListener;
import com.galtetro.app.interfaces.AudioItem;
import com.galtetro.app.interfaces.AudioListAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.AddToLikeJob;
import com.galtetro.app.downloader.DownloadManager;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.player.Action;
import app.playback3.PlayerManager;
import app.playqueue.PlayQueueManager;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.ui.activity.ParentActivity;
import com.galtetro.app.ui.dialog.AddToLikeDialog;
import com.galtetro.app.ui.fragment.ParentListFragmentLegacy;
import com.galtetro.app.ui.myGaltetro.MyAudiosFragment;
import com.galtetro.app.util.AppUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
* This abstract class holds multi select logic and uses it to queue, download, like, etc
* */
public abstract class MultiListFragment extends ParentListFragmentLegacy
{
    /**
     * This class only dismisses and clears this dialog, when an AddToLikeJob response arrives; it
     * never creates it.
     */
    protected AlertDialog loadingDialog;
    protected ListView listView;
    /**
     * Both are captured in onCreateActionMode and put back by updateSelectedCount(0) when the mode
     * ends; null while no title view exists.
     */
    private String savedTitle;
    private Integer savedVisibility;

    /**
     * Mirrors the last setUserVisibleHint value so that like-job errors are toasted only while
     * this fragment is the one shown.
     */
    public boolean userVisible = false;

    /**
     * Passed as the fourth argument of PlayerManager.playAudios by both the play action and the
     * add-to-queue option.
     */
    protected abstract boolean shouldResetQueue();

    protected abstract boolean isMultiChoiceEnabled();

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Cached here because getAudioAdapter and the header offset in the multi-choice listener
        // read this field rather than calling getListView again.
        listView = getListView();
        if(isMultiChoiceEnabled())
        {
            // With this mode a long press starts the contextual action mode and routes every check
            // change to multiChoiceListener.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(multiChoiceListener);
        }
    }

    /**
     * Multi-choice listener, invoked when items are "checked" in the list.
     * Clean multi choice callback
     */
    protected AbsListView.MultiChoiceModeListener multiChoiceListener =
        new AbsListView.MultiChoiceModeListener()
    {
        @Override
        public void onItemCheckedStateChanged(android.view.ActionMode mode, int position, long id, boolean checked)
        {
            AudioListAdapter adapter = getAudioAdapter();
            // ListView positions count header views, but the adapter does not: with one header,
            // list position 3 becomes adapter index 2.
            int offset = listView.getHeaderViewsCount();
            if(adapter != null )
            {
                //posición del item excluyendo cabeceras
                adapter.setItemChecked(position-offset,checked);
                // The count is read back from the adapter, not the ListView, so the action mode
                // title and the title view show the adapter's own checked total.
                int count = adapter.getCheckedCount();
                updateSelectedCount(count);
                mode.setTitle(String.valueOf(count));
            }
        }

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu)
        {
            ((MainActivity) getActivity()).setActionMode(mode);

            // Download mode picks the download menu for MyAudiosFragment and the delete menu for
            // any other subclass; otherwise the general multi-audio menu is used.
            mode.getMenuInflater().inflate(
                    isDownloadMode() ?
                            (MultiListFragment.this instanceof MyAudiosFragment ?
                                    R.menu.multi_audio_options_download :
                                    R.menu.multi_audio_options_delete) :
                    R.menu.multi_audio_options,
                    menu);

            setMultiSelectVisibility(true);

            // Title text and visibility must be saved before updateSelectedCount(1) overwrites
            // them; updateSelectedCount(0) restores them when the mode ends. A title among the
            // selectable views was just hidden, so it is restored visible, as they are.
            savedTitle = getTitleView() != null ? getTitleView().getText().toString() : null;
            savedVisibility = getTitleView() == null ? null : getSelectableViews() != null && getSelectableViews().contains(getTitleView())
                    ? View.VISIBLE : getTitleView().getVisibility();
            // Shows a count of one at once, since the mode opens with the long-pressed item;
            // onItemCheckedStateChanged then writes the adapter's real count.
            updateSelectedCount(1);

            // Window.setStatusBarColor exists only from API 21, so older devices keep their status
            // bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.cab_dark));

            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu)
        {
            // Returning false tells the framework the menu was not changed on this pass.
            return false;
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item)
        {
            // Audios are collected in the adapter's checked order; only the delete action receives
            // the AudioItem list itself.
            List<AudioItem> checked = getAudioAdapter().getCheckedItems();
            List<Audio> audios = new ArrayList<>();
            for (AudioItem item1 : checked) audios.add(item1.getAudio());

            switch (item.getItemId())
            {
                case R.id.play:
                    AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.play_list);
                    // Playing a selection clears the play queue first, so the checked audios start
                    // as a fresh playlist.
                    PlayQueueManager.getInstance(getActivity()).clearPlaylist();
                    PlayerManager.getInstance(getActivity()).playAudios(getActivity(), audios, true, shouldResetQueue(), false, null);
                    refreshPlayer();
                    break;
                case R.id.add:
                    showAddDialog(audios);
                    break;
                case R.id.download:
                    AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.download_list);
                    refreshPlayer();
                    // The toast appears only when DownloadManager reports that the download was
                    // started.
                    if(DownloadManager.startDownload(getActivity(), audios))
                        Toast.makeText(getActivity(), R.string.init_download, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.delete:
                    onDeleteItems(checked);
                    break;
            }
            // Returns false for every item, including unmatched ids, and never finishes the mode
            // itself.
            return false;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode)
        {
            // Checks are cleared even when the fragment is detached, so the adapter does not keep
            // a stale selection.
            AudioListAdapter adapter = getAudioAdapter();
            if (adapter != null) adapter.clearChecked();

            // make sure the fragment is attached to an activity and we
            // have a context to restore the view state
            if(isAdded())
            {
                setMultiSelectVisibility(false);
                // Runs after the selectable views are shown again, so a title among them gets its
                // saved visibility last.
                updateSelectedCount(0);
                ((MainActivity) getActivity()).setActionMode(null);
            }
        }
    };

    /**
     * Callback to run when deleting items in action mode.
     * @param checkedAudios checked item list
     */
    protected void onDeleteItems(List<AudioItem> checkedAudios)
    {

    }

    /**
     * Can be called while showing action mode to update the in the state the list display.
     * In fact, the only view we can change is the header.
     * @return header view.
     */
    public TextView getTitleView()
    {
        // A null title view turns off both the count display and the save and restore of the
        // title.
        return null;
    }

    /**
     * Update view state when entering action mode. See {@link MultiListFragment#setMultiSelectVisibility(boolean)}
     * Make sure you also add header title view in the list to show count.
     * @return Selectable views, null or empty list excludes functionality.
     */
    public List<View> getSelectableViews()
    {
        // A null list turns off hiding and showing, and onSelectionCleared is then never called.
        return null;
    }

    /**
     * Callback which is invoked before the selectable views change visibility.
     */
    public void onSelectionCleared() {};

    /**
     * DragSortListView wraps the adapter it is given, so getInputAdapter returns the original; any
     * other list is assumed to wrap its adapter in a HeaderViewListAdapter. A failed cast returns
     * null, which the check and destroy callbacks test for.
     */
    public AudioListAdapter getAudioAdapter()
    {
        try
        {
            if (listView instanceof DragSortListView)
            {
                DragSortListView dragSortListView = (DragSortListView) listView;
                return (AudioListAdapter) dragSortListView.getInputAdapter();
            }
            else
            {
                return (AudioListAdapter)
                        ((HeaderViewListAdapter) listView.getAdapter())
                        .getWrappedAdapter();
            }
        }
        catch(ClassCastException e)
        {
            return null;
        }
    }

    public void onEventMainThread(Action action)
    {
        // Both actions only refresh the player view; any other action is ignored.
        if(action == Action.TAB_CHANGED || action == Action.FINISH_ACTION_MODE)
            refreshPlayer();
    }

    public void onEventMainThread(AddToLikeJob.Response response)
    {
        // The dialog is dismissed even when the fragment is hidden, so it cannot stay on screen
        // after the job finishes.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (!userVisible) return;

        if(response.getStatus() == ResponseStatus.CONNECTION_ERROR)
            Toast.makeText(getActivity(), R.string.player_connection_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requires the host activity to be MainActivity; any other host makes the cast throw
     * ClassCastException.
     */
    public void refreshPlayer()
    {
        ((MainActivity) getActivity()).refreshPlayerView();
    }

    /**
     * True only when MainActivity currently holds a player fragment.
     */
    public boolean isPlayerVisible()
    {
        return ((MainActivity) getActivity()).getPlayerFragment() != null;
    }

    public void showAddDialog(final List<Audio> audioList)
    {
        // The index of the tapped item goes to onAddOptionSelected, where index 0 queues the
        // audios and index 1 likes them.
        new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog)
        .setTitle(getString(R.string.add_audio_dialog_title))
        .setItems(R.array.add_audio_options, (dialog, which) -> onAddOptionSelected(audioList, dialog, which))
        .setNegativeButton(getString(R.string.cancel), null)
        .show();
    }

    /**
     * The list is raw, so each element is cast to Audio as it is used.
     */
    private void onAddOptionSelected(List audioList, DialogInterface dialog, int which)
    {
        Activity activity = getActivity();
        if (activity == null) return;
        switch (which)
        {
            // Downloaded audios are queued without a connection; the first non-downloaded audio
            // found while offline aborts the whole action. Example: for [downloaded A, streamed B]
            // offline, A is collected, B shows the error toast, and nothing is queued.
            case 0:
                List<Audio> tmp = new ArrayList<>();
                for(Object audio : audioList)
                {
                    // Null entries are skipped rather than cast.
                    if(audio == null) continue;
                    if(((Audio)audio).getStatus() == Audio.Status.DOWNLOADED)
                    {
                        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.queue);
                        tmp.add((Audio)audio);
                    }
                    else
                    {
                        if(!AppUtils.isConnected(activity))
                        {
                            Toast.makeText(activity, activity.getString(R.string.like_offline_error),
                                Toast.LENGTH_SHORT).show();
                            refreshPlayer();
                            return;
                        }
                        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.queue);
                        tmp.add((Audio)audio);
                    }
                }
                // Playback starts (third argument true) only when the queue was empty; otherwise
                // the audios are added to the existing queue.
                if (tmp.size() > 0)
                    PlayerManager.getInstance(getActivity())
                        .playAudios(getActivity(),
                            tmp,
                            PlayQueueManager.getInstance(getContext()).queueSize() == 0,
                            shouldResetQueue(), false, null);
                // The singular message is used only when exactly one audio was collected.
                Toast.makeText(activity,
                    activity.getString(
                        tmp.size() == 1 ? R.string.audio_added_queue : R.string.audios_added_queue),
                    Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                refreshPlayer();
                break;
            case 1:
                // Connectivity is checked before the like dialog opens, and likeAudios checks it
                // again on accept.
                if(!AppUtils.isConnected(activity))
                {
                    Toast.makeText(activity, activity.getString(R.string.like_offline_error),
                        Toast.LENGTH_SHORT).show();
                    refreshPlayer();
                    return;
                }
                showLikeDialog(audioList);
                break;
            default:
                break;
        }
    }


    /**
     * Does nothing unless the host is a ParentActivity. Accepting calls likeAudios and toasts only
     * when the job was queued; cancelling refreshes the player.
     */
    public void showLikeDialog(final List<Audio> audios)
    {
        // Check the activity is available
        if (getActivity() == null) return;

        // Show the like dialog
        if(getActivity() instanceof ParentActivity)
        {
            new AddToLikeDialog((ParentActivity) getActivity(), audios).setListener(
                    new AddToLikeListener()
                    {
                        @Override
                        public void onAccepted()
                        {
                            if(!likeAudios(audios)) return;
                            Toast.makeText(getActivity(), audios.size() == 1 ? R.string.player_add_to_like_audio :
                                R.string.player_add_to_like_audios, Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onCancelled()
                        {
                            refreshPlayer();
                        }
                    });
        }
    }

    /**
     * Returns true only when the AddToLikeJob was queued. It returns false with a toast when
     * offline, or with the register dialog for an anonymous user. The job result arrives later in
     * onEventMainThread(AddToLikeJob.Response).
     */
    public boolean likeAudios(List<Audio> audios)
    {
        if(!AppUtils.isConnected(getActivity()))
        {
            Toast.makeText(getActivity(), getString(R.string.like_offline_error),
                Toast.LENGTH_SHORT).show();
            return false;
        }
        if(new UserPreferences(getActivity()).isAnonymous())
        {
            showAnonymousDialog();
            return false;
        }
        AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.like_list);
        GaltetroJobManager.getInstance(getActivity()).addJob(new AddToLikeJob(new UserPreferences(getActivity()).getSession(), audios));
        return true;
    }

    /**
     * The register button starts registration but does not dismiss this dialog.
     */
    public void showAnonymousDialog()
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_anonymous_user, null);
        view.findViewById(R.id.registerButton).setOnClickListener(this::onRegisterClick);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog);
        builder.setView(view);
        builder.show();
    }

    private void onRegisterClick(View v) {
        SessionProvider.getInstance(getActivity()).startRegister(getActivity());
    }

    /**
     * Hide selectable views. See {@link #getSelectableViews()}
     * @param isOn true to hide the views, false to show them again
     */
    public void setMultiSelectVisibility(boolean isOn)
    {
        // onSelectionCleared runs both on entering and on leaving the mode, before visibility
        // changes. INVISIBLE keeps each view's layout space, so the list does not shift.
        if (getSelectableViews() != null)
        {
            onSelectionCleared();
            for (View v : getSelectableViews())
            {
                if (v != null)
                    v.setVisibility(isOn ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Update multiselect count message
     * @param count number of selected audios
     */
    public void updateSelectedCount(int count)
    {
        // A positive count shows the selection plural, e.g. count 3 gives the "selected" string
        // for 3. Zero restores the saved title, or in download mode the adapter's total count.
        if (getTitleView() != null)
        {

            if (count > 0)
            {
                getTitleView()
                        .setVisibility(View.VISIBLE);
                getTitleView()
                        .setText(getResources().getQuantityString(
                                R.plurals.playlist_audios_selected,
                                count,
                                count));
            }
            else
            {
                getTitleView().setText(isDownloadMode() ?
                        getResources().getQuantityString(
                                R.plurals.playlist_audios,
                                getAudioAdapter().getCount(),
                                getAudioAdapter().getCount()) :
                        savedTitle);
                getTitleView().setVisibility(savedVisibility);
            }
        }
    }

    /**
     * Determines if multiselect should show download options
     * @return false by default.
     */
    protected boolean isDownloadMode()
    {
        // Also chooses between the download and delete menus when the action mode is created.
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept in step with the hint so onEventMainThread can tell whether to show its error
        // toast.
        userVisible = isVisibleToUser;
    }
}
