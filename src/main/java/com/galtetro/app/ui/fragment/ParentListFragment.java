/*
 * Base for audio list screens backed by a RecyclerView with a PresenterAdapter and an
 * AudioListPresenter. Multi-selection runs in a support contextual action mode whose menu items
 * are dispatched to the presenter, and ending the mode clears every item's selection. The
 * presenter drives the dialogs shown here for add options, playlists and anonymous users. While
 * the list scrolls, Picasso requests tagged with the activity are paused and resumed when it
 * stops.
 */
package com.galtetro.app.ui.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galtetro.app.R;
import com.galtetro.app.interfaces.AudioActionListener;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioView;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.dialog.AddToLikeDialog;
import com.galtetro.app.ui.presenter.AudioListPresenter;
import com.galtetro.app.billing.SessionProvider;
import com.squareup.picasso.Picasso;
import com.vicpin.presenteradapter.PresenterAdapter;

import java.util.List;

public abstract class ParentListFragment extends ParentFragment implements AudioListPresenter.ListView2 {
    /**
     * Must hold a presenter by the time onCreate calls setView.
     */
    AudioListPresenter presenter;

    /**
     * Non-null while the contextual action bar is shown; it guards startActionMode against a
     * second start.
     */
    private ActionMode actionMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.setView(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupScrollListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The action mode is ended with the views, since its callbacks use the adapter and
        // activity.
        finishActionMode();
    }

    @Override
    public List<AudioView> getAudioViews() {
        // Returns the adapter's data list itself, whose items carry the selection flags.
        return getAdapter().getData();
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback(){
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            mode.getMenuInflater().inflate(getActionMenuResId(), menu);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setStatusBarColor exists from API 21, hence the version check.
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.cab_dark));
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu needs no changes after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()){
                case R.id.play: presenter.playSelected(); break;
                case R.id.add: presenter.onAddSelected(); break;
                case R.id.download: presenter.downloadSelected(); break;
                case R.id.delete: onDeleteSelected(); break;
            }
            // The mode stays open after an item is handled.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            // resetSelection needs the activity and resources, so it runs only while the fragment
            // is still added.
            if (isAdded()) {
                resetSelection();
            }
        }
    };

    @Override
    public void showAddDialog() {
        new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog)
                .setTitle(getString(R.string.add_audio_dialog_title))
                .setItems(R.array.add_audio_options, (dialog, which) -> onAddOptionSelected(dialog, which))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void onAddOptionSelected(DialogInterface dialog, int which) {
        // Indexes follow the order of R.array.add_audio_options; other values do nothing.
        switch (which){
            case 0: presenter.addToExistingPlaylist(); break;
            case 1: presenter.addToNewPlaylist(); break;
        }
    }

    @Override
    public void showPlaylistDialog(final List<Audio> audios) {
        // The dialog needs the host activity. Once detached, nothing is shown.
        if(getActivity() != null){
            new AddToLikeDialog(getActivity(), audios)
                    .show(new AudioActionListener() {
                        @Override
                        public void onAccept() {
                            presenter.onAudiosAdded(audios);
                        }
                        @Override
                        public void onCancel() {
                            finishActionMode();
                        }
                    });
        }
    }

    @Override
    public void showAnonymousDialog() {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_anonymous_user, null);
        dialogView.findViewById(R.id.registerButton).setOnClickListener(v -> onRegisterClicked(v));

        new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog)
                .setView(dialogView)
                .show();
    }

    private void onRegisterClicked(View view){
        SessionProvider.getInstance(getActivity()).openRegistration(getActivity());
    }

    /**
     * No-op while a mode is active; actionMode is assigned in onCreateActionMode.
     */
    public void startActionMode(){
        if(actionMode == null){
            ((AppCompatActivity)getActivity()).startSupportActionMode(actionModeCallback);
        }
    }

    @Override
    public void finishActionMode(){
        if(actionMode != null) {
            // finish also runs onDestroyActionMode, which resets the selection.
            actionMode.finish();
            actionMode = null;
        }
    }

    public void resetSelection(){
        for(AudioView audioView: getAdapter().getData()){
            audioView.setSelected(false);
        }
        // Restores the normal status bar colour replaced when the action mode started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null && getActivity().getWindow()!=null) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.secondary_color));
        }
    }

    public abstract PresenterAdapter<AudioView> getAdapter();

    /**
     * Subclasses may override this to show a different action menu.
     */
    public int getActionMenuResId() {
        return R.menu.multi_audio_options;
    }

    public abstract RecyclerView getRecyclerView();

    /**
     * Empty hook for the delete action.
     */
    protected void onDeleteSelected(){}

    public void onEventMainThread(Action action) {
        // Tab switches and explicit finish requests both end the multi-selection.
        if(action == Action.TAB_CHANGED || action == Action.FINISH_ACTION_MODE){
            finishActionMode();
        }
    }

    public void setupScrollListener(){
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The else branch covers dragging and settling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Picasso.with(getActivity()).resumeTag(getActivity());
                } else {
                    Picasso.with(getActivity()).pauseTag(ParentListFragment.this.getActivity());
                }
            }
        });
    }
}
