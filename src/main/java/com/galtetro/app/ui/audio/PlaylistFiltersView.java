/*
 * A playlist header row that acts as the view for PlaylistFiltersPresenter. ButterKnife binds its
 * share and follow buttons, createPresenter injects the presenter, and setupToolbarButtons then
 * takes the menu and close buttons from the hosting activity's toolbar. The presenter drives the
 * view through showFilterOptions, the visibility setters and sharePlaylist. Taps on share, follow
 * and popup items go back to the presenter, while settings, options and mode changes go to the
 * custom listener. setupToolbarButtons must have found the toolbar before any menu or close button
 * method runs, and showFilterOptions must run before a popup item can be clicked.
 */
package com.galtetro.app.ui.audio;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.listener.AudioListController;
import com.galtetro.app.listener.AudioListListener;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.AudioListMode;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioView;
import com.galtetro.app.ui.popup.FiltersPopupWindow;
import com.galtetro.app.ui.presenter.adapter.PlaylistFiltersPresenter;
import com.galtetro.app.util.AppUtils;
import com.vicpin.presenteradapter.ViewHolder;
import com.vicpin.presenteradapter.ViewHolderPresenter;

import java.util.List;

public class PlaylistFiltersView extends ViewHolder<AudioView> implements AdapterView.OnItemClickListener, PlaylistFiltersPresenter.PlaylistFiltersPresenterView {

    /**
     * Stays null until createPresenter injects it, so the click handlers only work after
     * injection.
     */
    @Inject
    PlaylistFiltersPresenter presenter;

    @BindView(R.id.share_playlist)
    View mShareButton;

    @BindView(R.id.followButton)
    Button mFollowButton;

    /**
     * Found in the activity's toolbar, not in this row's view. Stays null when the listener is not
     * an AudioListListener, the activity is null or R.id.toolbarButtons is missing.
     */
    View menuButton;
    View closeButton;
    /**
     * Replaced on every showFilterOptions call. showFiltersPopup checks it for null, but
     * onItemClick does not.
     */
    private FiltersPopupWindow filtersPopup;

    public PlaylistFiltersView(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    /**
     * Each check that fails (wrong listener type, null activity, no toolbar container) returns
     * without doing anything. Only the menu button gets a click listener here; the close button is
     * only looked up.
     */
    public void setupToolbarButtons() {
        if (getCustomListener() != null && getCustomListener() instanceof AudioListListener) {
            Activity activity = ((AudioListListener) getCustomListener()).getActivity();
            if (activity != null) {
                ViewGroup toolbarButtons = activity.findViewById(R.id.toolbarButtons);
                if (toolbarButtons != null) {
                    toolbarButtons.setVisibility(View.VISIBLE);
                    menuButton = toolbarButtons.findViewById(R.id.menuButton);
                    closeButton = toolbarButtons.findViewById(R.id.closeButton);
                    // A tap shows the popup only if the presenter has already supplied options.
                    menuButton.setOnClickListener(view -> onMenuButtonClicked(view));
                }
            }
        }
    }

    private void onMenuButtonClicked(View view) {
        showFiltersPopup();
    }

    /**
     * Casts the custom listener to AudioListListener to choose the component source, so any other
     * listener type throws ClassCastException.
     */
    @Override
    public void createPresenter() {
        ((GaltetroApplication) getContext().getApplicationContext())
                .getComponent(((AudioListListener)getCustomListener()).getComponentSource())
                .inject(this);
        // Runs after injection, so the toolbar fields exist before the presenter starts calling
        // the visibility methods.
        setupToolbarButtons();
    }

    @Override
    public ViewHolderPresenter getPresenter() {
        return presenter;
    }

    @Override
    public AudioListMode getListMode() {
        // The list mode is owned by the listener, so the presenter reads it through this view and
        // does not keep its own copy.
        return ((AudioListController)getCustomListener()).getMode();
    }

    @Override
    public Resources getResources2() {
        return getContext().getResources();
    }

    /**
     * Creates the filters popup
     * @param options to list in the popup
     */
    @Override
    public void showFilterOptions(List<String> options) {
        // Passes this view as the item click listener, so a tap on the option at index pos arrives
        // in onItemClick.
        filtersPopup = new FiltersPopupWindow(getContext(), options, this);
    }

    @Override
    public void showMenuButtons() {
        // Throws NullPointerException if setupToolbarButtons did not find the menu button.
        menuButton.setVisibility(View.VISIBLE);
        mShareButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMenuButton() {
        menuButton.setVisibility(View.GONE);
    }

    /**
     * pos indexes the options list given to showFilterOptions. The presenter hears of the choice
     * before the popup closes.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        presenter.onFilterSelected(pos);
        filtersPopup.dismiss();
    }

    @Override
    public void showToast(int message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSettingsClicked() {
        ((AudioListListener)getCustomListener()).onSettingsClicked();
    }

    @Override
    public void onReorderClicked() {
        ((AudioListController)getCustomListener()).setMode(AudioListMode.REORDER);
    }

    /**
     * Hides the menu and follow buttons before switching the listener to DELETE mode.
     */
    @Override
    public void onDeleteClicked() {
        hideMenuButton();
        setFollowButtonVisibility(View.GONE);
        ((AudioListController)getCustomListener()).setMode(AudioListMode.DELETE);
    }

    @Override
    public void setFollowButtonVisibility(int visibility) {
        mFollowButton.setVisibility(visibility);
    }

    @Override
    public void setShareButtonVisibility(int visibility) {
        mShareButton.setVisibility(visibility);
    }

    @Override
    public void setFollowButtonText(int resId) {
        mFollowButton.setText(resId);
    }

    @Override
    public void sharePlaylist(AudioPlaylist playlist) {
        // Logs the analytics event first, then hands the playlist to the share helper.
        AppUtils.trackAnalyticsEvent(getContext(), Analytics.PLAYLIST, R.string.share_page);
        AppUtils.sharePlaylist(getContext(), playlist);
    }

    public void showFiltersPopup() {
        // Taps that come before the presenter supplies options are ignored.
        if(filtersPopup != null) {
            filtersPopup.showAsDropDown(menuButton);
        }
    }

    /**
     * The generated binding calls this handler through a debouncing listener.
     */
    @OnClick(R.id.share_playlist)
    public void onShareButtonClicked() {
        presenter.onShareClicked();
    }

    @OnClick(R.id.followButton)
    public void onFollowButtonClicked() {
        presenter.onFollowClicked();
    }

    @Override
    public void onOptionsClicked() {
        ((AudioListListener)getCustomListener()).onOptionsClicked();
    }

    @Override
    public void showCloseButton() {
        // Like the menu button, this needs setupToolbarButtons to have found the close button.
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }
}
