/*
 * Runs the add-subscription screen: a search field sits above a child container that shows either
 * the topic category grid or search results. Text edits, editor actions, visibility changes and
 * bus events are passed to the injected presenter. The presenter answers through the
 * AddSubscriptionView methods implemented here, which show results, errors, progress or the clear
 * icon, or save a feed. A feed save is queued as a job whose response comes back on the event bus,
 * so it is handled only while the fragment is registered between onStart and onStop. The presenter
 * is used from onActivityCreated on, so injectDependencies must have set it by then.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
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
import com.galtetro.app.di.ViewInjectable;
import com.galtetro.app.player.PlayerAction;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.base.BaseFragment;
import com.galtetro.app.ui.presenter.Presenter;
import com.galtetro.app.ui.presenter.subscriptions.AddSubscriptionPresenter;
import com.galtetro.app.ui.search.SearchFragment;
import com.galtetro.app.util.AnalyticsUtil;
import com.galtetro.app.util.NavigationUtils;

import de.greenrobot.event.EventBus;

public class AddSubscriptionFragment extends BaseFragment implements TextWatcher, ViewInjectable,
        AddSubscriptionPresenter.AddSubscriptionView {

    @BindView(R.id.search_bar) EditText mSearchField;
    @BindView(R.id.emptyViewLayout) View mEmptyViewProgress;
    @BindView(R.id.no_connection_placeholder) View mNoConnectionPlaceholder;

    /**
     * Not assigned anywhere in this class except through injection; every view callback and
     * listener here dereferences it.
     */
    AddSubscriptionPresenter presenter;
    /**
     * Holds the dialog from the latest showProgress so that hideProgress can dismiss it, and is
     * null while no dialog is tracked.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_add_subscription, container, false);
        ButterKnife.bind(this, v);

        // The empty/progress layout starts hidden, and no code in this class makes it visible
        // again.
        mEmptyViewProgress.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before the text watcher is attached at the next steps, so its setText("") does not
        // reach the presenter through onTextChanged.
        showTopicCategories();

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.new_subscription);

        mSearchField.addTextChangedListener(this);
        mSearchField.setOnTouchListener(searchTouchListener);
        mSearchField.setOnEditorActionListener(editorActionListener);

        // Passes the running API level to the presenter, which then decides whether to call back,
        // for example into setSearchBackground.
        presenter.setSdkVersion(Build.VERSION.SDK_INT);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility changes of this fragment are passed on so the presenter can react when the
        // screen is hidden or shown again.
        presenter.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // PlayerAction and feed-save responses reach this fragment only between this registration
        // and the unregister in onStop, so a save that finishes while stopped is not seen here.
        EventBus.getDefault().register(this);
        AnalyticsUtil.trackScreen(getActivity(), getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        AnalyticsUtil.untrackScreen(getActivity());
    }

    //CLICKS

    @OnClick(R.id.myAudiosButton)
    void clickMyAudiosButton () {
        // Pops the top entry of the manager that holds this fragment, then posts GO_TO_DOWNLOADS
        // on the bus; this fragment also receives that PlayerAction while it is still registered.
        getFragmentManager().popBackStack();
        EventBus.getDefault().post(PlayerAction.GO_TO_DOWNLOADS);
    }

    //TEXT WATCHER
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit reaches the presenter, including the setText("") made later by
        // showTopicCategories and clearSearch once the watcher is attached.
        presenter.onTextChanged(s);
    }

    @Override
    public void afterTextChanged(Editable s) {}



    //BUS

    @SuppressWarnings("unused")
    public void onEventMainThread(PlayerAction event) {
        presenter.onEventMain(event);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SaveExternalFeedJob.Response feedResponse) {
        // Only the status value of the save response is passed on, and the presenter decides how
        // to react.
        presenter.onSaveFeedResponse(feedResponse.getStat());
    }

    //LISTENERS

    //region TOUCH TOUCH TOUCH
    View.OnTouchListener searchTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch (View v, MotionEvent event){
            // Acts only when the finger lifts, and returns false so the EditText still handles the
            // touch itself (focus, cursor).
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Drawable[] drawables = mSearchField.getCompoundDrawables();
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
                // drawable; it is non-null only while showClearIcon has set the close icon.
                Drawable right = drawables[2];
                if (right != null) { //delete button
                    int drawableWidth = right.getBounds().width();
                    // Treats a lift within one icon width of the field's right edge as a tap on
                    // the clear icon; for example, with a right edge at 1000 and an icon 48 wide,
                    // a raw X of 960 passes and 940 does not.
                    if (event.getRawX() >= mSearchField.getRight() - drawableWidth) {
                        showTopicCategories();
                    }
                }
            }
            return false;
        }
    };
    //endregion 

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The presenter's return value tells the EditText whether the action was consumed.
            return presenter.onEditorAction(mSearchField.getText().toString(), actionId, event);
        }
    };

    @Override
    public void showResults (String query){
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // The back stack entry lets a back press in the child manager restore the earlier content
        // of search_content, such as the category grid.
        transaction.addToBackStack(null);
        Fragment fragment = SearchFragment.newInstance(query, 1);
        transaction.replace(R.id.search_content, fragment);
        transaction.commit();

        // Closes the soft keyboard once results replace the categories.
        hideKeyboard();
    }

    @Override
    public void showError(int messageId) {
        NavigationUtils.showSnackbar((AppCompatActivity)getActivity(), getView(), getString(messageId));
    }

    @Override
    public void onFeedSaved() {
        Toast.makeText(getActivity(), R.string.subscription_feed_ok, Toast.LENGTH_LONG).show();
        // After a successful save, leaves this screen through the activity's normal back handling.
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
        // Cannot be cancelled by the user, so it stays until hideProgress dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        // The null check makes a repeated hideProgress, or one called before showProgress, do
        // nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void setSearchBackground() {
        //noinspection deprecation
        mSearchField.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_field_background));
    }

    protected void showTopicCategories() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        Fragment fragment = new TopicCategoryFragment();
        // The "search" tag is what clearSearch looks up. No back stack entry is added, so this
        // replaces whatever search_content held.
        transaction.replace(R.id.search_content, fragment, "search");

        transaction.commit();

        // Empties the field. Once the watcher is attached, the presenter sees this as a text
        // change.
        mSearchField.setText("");
    }


    @Override
    public void showClearIcon() {
        // The close icon set as the right drawable is what searchTouchListener detects;
        // MainActivity is also told that search is visible.
        mSearchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_field, 0, R.drawable.ic_close_circled, 0);
        ((MainActivity) getActivity()).setSearchVisible(true);
    }

    @Override
    public void hideClearIcon() {
        // Removing the right drawable turns off clear-tap detection, because drawables[2] becomes
        // null.
        mSearchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_field, 0, 0, 0);
        ((MainActivity) getActivity()).setSearchVisible(false);
    }

    @Override
    public void saveFeed(String url) {
        // Builds the job from the current search text and queues it on the application-wide job
        // manager; the result arrives later as SaveExternalFeedJob.Response on the bus.
        SaveExternalFeedJob saveFeedJob = new SaveExternalFeedJob(getActivity(), mSearchField.getText().toString());
        GaltetroJobManager.getInstance(getActivity().getApplicationContext()).addJob(saveFeedJob);
    }

    @Override
    public void clearSearch() {
        mSearchField.setText("");
        mSearchField.requestFocus();

        FragmentManager manager = getChildFragmentManager();
        // If the "search" category fragment is not added, the grid is rebuilt; otherwise the
        // activity-level back stack is popped.
        if (!manager.findFragmentByTag("search").isAdded()) {
            showTopicCategories();
        }else{
            androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.popBackStack();
        }
    }


    @Override
    public void hideKeyboard() {
        AnalyticsUtil.hideKeyboard(getActivity(), mSearchField);
    }

    @Override
    public void showNoConnection() {
        // Drops any sticky PlayerAction left on the bus before showing the placeholder.
        EventBus.getDefault().removeStickyEvent(PlayerAction.class);
        mNoConnectionPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoConnection() {
        EventBus.getDefault().removeStickyEvent(PlayerAction.class);
        mNoConnectionPlaceholder.setVisibility(View.GONE);
    }

    @Override
    public void showOfflinePlaceholder() {
        // Unlike showNoConnection, this leaves any sticky PlayerAction on the bus.
        mNoConnectionPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the injected members, including the presenter, from the application's component;
     * getActivity must be non-null, so the fragment must be attached.
     */
    @Override
    public void injectDependencies() {
        ((GaltetroApplication) getActivity().getApplication()).getComponent().inject(this);
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }
}
