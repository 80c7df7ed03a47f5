/*
 * Lets the user find a podcast to subscribe to, either by typing a search query or by saving an
 * external feed URL. The fragment is the passive view for AddSubscriptionPresenter: text changes
 * and editor actions from the search field go to the presenter, which calls back methods such as
 * showSearchResults, showProgress, showClearButton or saveExternalFeed. The feed job's result
 * comes back as an EventBus event and is handed to the presenter again. The child container
 * R.id.search_content holds either the topic category fragment tagged "search" or a search result
 * fragment pushed on the back stack. Bus events arrive only between onStart and onStop.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.podcast.SaveExternalFeedJob;
import com.galtetro.app.interfaces.FullscreenBackHandler;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.fragment.ParentFragment;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.presenter.subscription.AddSubscriptionPresenter;
import com.galtetro.app.ui.search.SearchPodcastFragment;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FragmentNavigator;

import javax.inject.Inject;
import de.greenrobot.event.EventBus;

/**
 * Fragment that handles new subscription addition related user interaction
 */
public class AddSubscriptionFragment extends ParentFragment implements TextWatcher, FullscreenBackHandler, AddSubscriptionPresenter.View {

    /**
     * Assigned by ButterKnife.bind in onCreateView and set back to null by the binding's unbind,
     * so they are null outside that span.
     */
    @BindView(R.id.search_bar) EditText mSearchField;
    @BindView(R.id.emptyViewLayout) View mEmptyViewProgress;
    @BindView(R.id.no_connection_placeholder) View mNoConnectionPlaceholder;

    /**
     * Created by showProgress and reset to null by hideProgress, which makes a repeated
     * hideProgress a no-op.
     */
    ProgressDialog progressDialog;

    /**
     * Filled from the application component in injectDependencies; every listener and callback
     * below reaches it.
     */
    @Inject
    AddSubscriptionPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_add_subscription, container, false);
        // Binding has to come before any field access, including the visibility change on the next
        // line.
        ButterKnife.bind(this, view);
        mEmptyViewProgress.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the text watcher is attached below, so clearing the field here does not
        // reach the presenter's onTextChanged.
        showTopicCategories();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.new_subscription);
        mSearchField.addTextChangedListener(this);
        mSearchField.setOnTouchListener(searchFieldTouchListener);
        mSearchField.setOnEditorActionListener(editorActionListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with unregister in onStop; while registered, both onEventMainThread overloads are
        // called on the main thread.
        EventBus.getDefault().register(this);
        AppUtils.onScreenStart(getActivity(), getString(R.string.subscription_add));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        AppUtils.onScreenStop(getActivity());
    }

    @OnClick(R.id.myAudiosButton)
    void clickMyAudiosButton() {
        ((MainActivity) getActivity()).selectMenuItem(R.id.menu_my_content);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The presenter gets the whole current text, not only the changed range.
        presenter.onTextChanged(s);
    }

    /**
     * Forwards player actions to the presenter.
     */
    public void onEventMainThread(Action action) {
        presenter.onEventMain(action);
    }

    /**
     * Receives the result of saving an external feed.
     */
    public void onEventMainThread(SaveExternalFeedJob.Response response){
        // Only the status value of the response is passed on.
        presenter.onFeedSaveResponse(response.getStat());
    }

    @Override
    public void showSearchResults(String query) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Pushing onto the child back stack lets a back press return to what the container showed
        // before the results.
        ft.addToBackStack(null).replace(R.id.search_content, SearchPodcastFragment.Factory.newInstance(query));
        // Allows the swap after the state has been saved; the cost is that the change can be lost
        // if the state is later restored.
        ft.commitAllowingStateLoss();
        hideKeyboard();
    }

    /**
     * Shows the topic category selector and clears the search field.
     */
    protected void showTopicCategories() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The "search" tag is what resetSearch looks up to tell whether the categories are on
        // screen.
        ft.replace(R.id.search_content, new TopicCategoryFragment(), "search");
        ft.commitAllowingStateLoss();
        // Once the watcher is attached, this empty text is forwarded to the presenter through
        // onTextChanged.
        mSearchField.setText("");
    }

    @Override
    public void showError(int resMessage) {
        FragmentNavigator.navigate((AppCompatActivity) getActivity(), getView(), getString(R.string.new_subscription));
    }

    @Override
    public void onFeedSaved() {
        Toast.makeText(getActivity(), R.string.subscription_feed_ok, Toast.LENGTH_LONG).show();
        // After a successful save the screen is left with a back press.
        getActivity().onBackPressed();
    }

    @Override
    public void showFeedError() {
        Toast.makeText(getActivity(), R.string.subscription_feed_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.dialog_loading));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so only hideProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showClearButton() {
        // Drawable order is left, top, right, bottom, and 0 means none; the right icon set here is
        // what searchFieldTouchListener tests for.
        mSearchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_field, 0, R.drawable.ic_close_circled, 0);
        ((MainActivity) getActivity()).setSearchMode(true);
    }

    @Override
    public void hideClearButton() {
        // With no right drawable, getCompoundDrawables()[2] is null and the touch listener ignores
        // taps.
        mSearchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_field, 0, 0, 0);
        ((MainActivity) getActivity()).setSearchMode(false);
    }

    @Override
    public void saveExternalFeed(String url) {
        SaveExternalFeedJob job = new SaveExternalFeedJob(getActivity(), url);
        // The job runs through the job manager with the application context; its result arrives as
        // a SaveExternalFeedJob.Response event.
        GaltetroJobManager.getInstance(getActivity().getApplicationContext()).addJob(job);
    }

    /**
     * State listener for search field which allows us to react to right handed drawable click.
     */
    View.OnTouchListener searchFieldTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger lift is checked, so a tap triggers the clear action once.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // index 2 of the compound drawables is the right one
                Drawable rightDrawable = mSearchField.getCompoundDrawables()[2];
                // A touch counts as on the clear icon when its X lies within the icon's width of
                // the field's right edge; for example, with a right edge of 1080 and a 48-pixel
                // icon, X from 1032 up matches.
                if (rightDrawable != null && event.getRawX() >= mSearchField.getRight() - rightDrawable.getBounds().width()) {
                    showTopicCategories();
                    // Returning false in both branches lets the EditText still handle the touch
                    // for focus and cursor placement.
                    return false;
                }
            }
            return false;
        }
    };

    /**
     * State listener for search field which allows us to react to Search action button click
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The presenter's return value tells the framework whether the action was consumed.
            return presenter.onEditorAction(mSearchField.getText().toString(), actionId, event);
        }
    };

    @Override
    public void resetSearch() {
        mSearchField.setText("");
        mSearchField.requestFocus();
        // If the "search" fragment is not added, the categories are shown again; otherwise the
        // activity's own fragment back stack is popped.
        if (!getChildFragmentManager().findFragmentByTag("search").isAdded()) {
            showTopicCategories();
        } else getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void hideKeyboard() {
        AppUtils.hideKeyboardForView(getActivity(), mSearchField);
    }

    @Override
    public void showNoConnection() {
        // Drops the last sticky Action held by the bus before showing the placeholder.
        EventBus.getDefault().removeStickyEvent(Action.class);
        mNoConnectionPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoConnection() {
        EventBus.getDefault().removeStickyEvent(Action.class);
        mNoConnectionPlaceholder.setVisibility(View.GONE);
    }

    @Override
    public void displayNoConnectionPlaceholder() {
        // Unlike showNoConnection, this leaves the sticky Action on the bus.
        mNoConnectionPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    public void injectDependencies() {
        ((GaltetroApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }
}
