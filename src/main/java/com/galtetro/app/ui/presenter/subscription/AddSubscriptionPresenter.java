/*
 * Drives the add-subscription search field from keyboard, text and connection events, and each
 * handler does nothing when no view is attached. The editor action picks one of three outcomes: a
 * connection error, saving a feed, or a search. Saving a feed shows progress, and
 * onFeedSaveResponse hides it later.
 */
package com.galtetro.app.ui.presenter.subscription;

import android.content.Context;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.galtetro.app.R;
import com.galtetro.app.model.Stat;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.util.AppUtils;

import javax.inject.Inject;

/**
 * The add-subscription screen: its search field searches podcasts, or saves a feed when the text
 * is a feed address; a clear button shows while there is text; the connection's loss and return
 * show and hide the no-connection placeholder.
 */
public class AddSubscriptionPresenter extends BasePresenter<AddSubscriptionPresenter.View> {

    public interface View {
        void showSearchResults(String query);

        void showError(int resMessage);

        void onFeedSaved();

        void showFeedError();

        void showProgress();

        void hideProgress();

        void showClearButton();

        void hideClearButton();

        void saveExternalFeed(String url);

        void resetSearch();

        void hideKeyboard();

        void showNoConnection();

        void hideNoConnection();

        void displayNoConnectionPlaceholder();
    }

    private final Context context;

    @Inject
    public AddSubscriptionPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        // Only the offline case is handled here. When online, nothing is shown or hidden, so the
        // placeholder's starting state is up to the view.
        if (getView() != null && !AppUtils.isNetworkAvailable(context)) {
            getView().displayNoConnectionPlaceholder();
        }
    }

    public void onTextChanged(CharSequence text) {
        View view = getView();
        if (view == null) return;
        if (text != null && text.length() > 0) view.showClearButton();
        else view.hideClearButton();
    }

    /** The keyboard's search (or enter): a feed address is saved, other text searched. */
    public boolean onEditorAction(String text, int actionId, KeyEvent event) {
        // A search is the search or done action, or an Enter key press on its down event only, so
        // releasing Enter is not counted again.
        boolean search = actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
        View view = getView();
        // Returning false leaves the event to the text field's default handling.
        if (!search || view == null) return false;
        String query = text == null ? "" : text.trim();
        // Blank text, such as three spaces trimmed to empty, is consumed with nothing changed on
        // screen.
        if (query.isEmpty()) return true;
        view.hideKeyboard();
        // The connection check comes first, so while offline even a feed address gets the
        // connection error instead of a save attempt.
        if (!AppUtils.isNetworkAvailable(context)) {
            view.showError(R.string.player_connection_error);
        } else if (Patterns.WEB_URL.matcher(query).matches()) {
            view.showProgress();
            view.saveExternalFeed(query);
        } else {
            view.showSearchResults(query);
        }
        return true;
    }

    /**
     * This answers saveExternalFeed and hides the progress shown before it. Any status other than
     * Stat.OK counts as a failed save.
     */
    public void onFeedSaveResponse(Stat stat) {
        View view = getView();
        if (view == null) return;
        view.hideProgress();
        if (stat == Stat.OK) view.onFeedSaved();
        else view.showFeedError();
    }

    public void onEventMain(Action action) {
        View view = getView();
        if (view == null) return;
        if (action == Action.NETWORK_AVAILABLE) view.hideNoConnection();
        else if (action == Action.NETWORK_UNAVAILABLE) view.showNoConnection();
    }
}
