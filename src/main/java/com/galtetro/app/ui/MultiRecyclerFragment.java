/*
 * Provides multi-select actions for fragments whose audio items live in an AudioListAdapter
 * supplied by the subclass, without a ListView choice mode. Once items are checked in the adapter,
 * refreshActionMode starts a contextual action mode through the activity, sets its title to the
 * checked count, or finishes it when nothing is checked. ActionModeCallback builds the menu, hides
 * the selectable views, saves the title text and visibility for restoring later, and runs play,
 * queue, download and delete on the checked audios. Liking runs from an option dialog to a like
 * dialog to likeAudios, whose AddToLikeJob response returns through onEventMainThread.
 */
package com.galtetro.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.galtetro.app.ui.fragment.ParentFragment;
import com.galtetro.app.util.AppUtils;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
* Abstract class to hold multiselect logic in Fragments using Recyclerview to display audio items.
*/
public abstract class MultiRecyclerFragment extends ParentFragment
{
    /**
     * This class only dismisses and clears this dialog, when an AddToLikeJob response arrives; it
     * never creates it.
     */
    protected AlertDialog loadingDialog;
    /**
     * Captured when the action mode is created and restored by updateSelectedCount(0) when it is
     * destroyed.
     */
    private String savedTitle;
    private Integer savedVisibility;

    /**
     * The running mode, or null: set by startActionMode2 and cleared by the callback's
     * onDestroyActionMode and by onDestroyView.
     */
    private ActionMode actionMode;

    /**
     * Mirrors setUserVisibleHint so like-job errors are toasted only while this fragment is shown.
     */
    public boolean userVisible = false;

    /**
     * Passed as the fourth argument of PlayerManager.playAudios by the play action and the
     * add-to-queue option.
     */
    protected abstract boolean isQueueable();

    protected boolean isDownloadMode()
    {
        return false;
    }

    /**
     * Every checked count and checked item in this class comes from this adapter.
     */
    public abstract AudioListAdapter getAudioAdapter();

    public void startActionMode2()
    {
        // Activity.startActionMode may return null, which refreshActionMode checks before using
        // the field.
        actionMode = getActivity().startActionMode(new ActionModeCallback());
    }

    public void finishActionMode()
    {
        // Finishing triggers onDestroyActionMode, which clears the checks and sets the field back
        // to null.
        if (actionMode != null)
        {
            actionMode.finish();
        }
    }

    public void refreshActionMode()
    {
        // Starts a mode if none exists, then finishes it when nothing is checked or titles it with
        // the count. Example: checking the first item starts a mode titled "1"; unchecking the
        // last finishes it. Only the mode's own title changes here, not the title view.
        if (actionMode == null)
        {
            startActionMode2();
        }
        if (actionMode != null)
        {
            if (getAudioAdapter().getCheckedCount() == 0)
            {
                finishActionMode();
            }
            else
            {
                actionMode.setTitle(String.valueOf(getAudioAdapter().getCheckedCount()));
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The mode is finished with the view so it does not stay open over a fragment without one.
        if(actionMode != null)
        {
            actionMode.finish();
            actionMode = null;
        }
    }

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
     * Update view state when entering action mode. See {@link #setMultiSelectVisibility(boolean)}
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

    public void onEventMainThread(Action action)
    {
        // Both actions only refresh the player view; any other action is ignored.
        if(action == Action.TAB_CHANGED || action == Action.FINISH_ACTION_MODE)
            refreshPlayer();
    }

    public void onEventMainThread(AddToLikeJob.Response response)
    {
        // The dialog is dismissed even when the fragment is hidden; the error toast waits on
        // userVisible.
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

    public void showAddDialog(final List<Audio> audioList)
    {
        // The tapped index goes to onAddOptionSelected, where index 0 queues the audios and index
        // 1 likes them.
        new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog)
                .setTitle(getString(R.string.add_audio_dialog_title))
                .setItems(R.array.add_audio_options, (dialog, which) -> onAddOptionSelected(audioList, dialog, which))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void onAddOptionSelected(List audioList, DialogInterface dialog, int which)
    {
        Activity activity = getActivity();
        if (activity == null) return;
        switch (which)
        {
            // Downloaded audios are queued offline, but the first non-downloaded audio found while
            // offline aborts the whole action, so nothing is queued, not even downloaded audios
            // already collected.
            case 0:
                List<Audio> tmp = new ArrayList<>();
                for(Object audio : audioList)
                {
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
                // Playback starts only when the queue was empty; otherwise the audios are
                // appended, with isQueueable() as the fourth argument.
                if (tmp.size() > 0)
                {
                    Logger.log("Bajo consumo: REFRESH QUEUE");
                    PlayerManager.getInstance(getActivity())
                            .playAudios(getActivity(),
                                    tmp,
                                    PlayQueueManager.getInstance(getContext()).queueSize() == 0,
                                    isQueueable(), false, null);
                }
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
     * Does nothing unless the host is a ParentActivity. Accepting toasts only when likeAudios
     * queued the job; cancelling refreshes the player.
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
     * Returns true only when the AddToLikeJob was queued. It returns false after an offline toast
     * or after showing the register dialog to an anonymous user.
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

    public void showAnonymousDialog()
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_anonymous_user, null);
        view.findViewById(R.id.registerButton).setOnClickListener(this::onRegisterClick);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog);
        builder.setView(view);
        builder.show();
    }

    /**
     * Starts registration from the anonymous-user dialog, which stays open.
     */
    private void onRegisterClick(View v) {
        SessionProvider.getInstance(getActivity()).startRegister(getActivity());
    }

    /**
     * Hide selectable views. See {@link #getSelectableViews()}
     * @param isOn true to hide the views, false to show them again
     */
    public void setMultiSelectVisibility(boolean isOn)
    {
        // onSelectionCleared runs on both entering and leaving the mode; INVISIBLE keeps each
        // view's layout space.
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
        // A positive count shows the selection plural; zero restores the saved title, or in
        // download mode the adapter's total count.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Kept in step with the hint so onEventMainThread can tell whether to show its error
        // toast.
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    private final class ActionModeCallback implements ActionMode.Callback
    {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            ((MainActivity) getActivity()).setActionMode(mode);
            // Always inflates the general menu, whatever isDownloadMode returns.
            mode.getMenuInflater().inflate(R.menu.multi_audio_options, menu);
            setMultiSelectVisibility(true);

            // Saved before updateSelectedCount(1) overwrites the text, and put back by
            // updateSelectedCount(0) when the mode ends.
            savedTitle = getTitleView() != null ? getTitleView().getText().toString() : null;
            // A title among the selectable views was just hidden, so it is restored visible, as
            // they are.
            savedVisibility = getTitleView() == null ? null : getSelectableViews() != null && getSelectableViews().contains(getTitleView())
                    ? View.VISIBLE : getTitleView().getVisibility();
            // Shows a count of one in the title view at once; refreshActionMode later changes only
            // the mode's title.
            updateSelectedCount(1);

            // Window.setStatusBarColor exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.cab_dark));

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            // Audios are collected in the adapter's checked order; delete receives the AudioItem
            // list itself.
            List<AudioItem> checked = getAudioAdapter().getCheckedItems();
            List<Audio> audios = new ArrayList<>();
            for (AudioItem item1 : checked) audios.add(item1.getAudio());

            switch (item.getItemId())
            {
                case R.id.play:
                    AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.play_list);
                    // Playing clears the queue first, so the selection starts as a fresh playlist.
                    PlayQueueManager.getInstance(getActivity()).clearPlaylist();
                    PlayerManager.getInstance(getActivity()).playAudios(getActivity(), audios, true, isQueueable(), false, null);
                    refreshPlayer();
                    break;
                case R.id.add:
                    showAddDialog(audios);
                    break;
                case R.id.download:
                    AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.download_list);
                    refreshPlayer();
                    // The toast appears only when DownloadManager reports the download started.
                    if(DownloadManager.startDownload(getActivity(), audios))
                        Toast.makeText(getActivity(), R.string.init_download, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.delete:
                    onDeleteItems(checked);
                    break;
            }
            // Returns false for every item and never finishes the mode itself.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            AudioListAdapter adapter = getAudioAdapter();
            // Checks are cleared even when detached, so no stale selection remains.
            if (adapter != null) adapter.clearChecked();

            // make sure the fragment is attached to an activity and we
            // have a context to reset the view state
            if(isAdded())
            {
                // The selectable views are shown before the title is restored, so a title among
                // them ends with its saved visibility.
                setMultiSelectVisibility(false);
                updateSelectedCount(0);
                ((MainActivity) getActivity()).setActionMode(null);
            }

            // Cleared in every case so the next refreshActionMode starts a new mode.
            MultiRecyclerFragment.this.actionMode = null;
        }
    }

}
