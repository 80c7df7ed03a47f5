/*
 * Shows topic categories as a grid inside the parent add-subscription screen, with loading,
 * columns and navigation driven by an injected presenter through the TopicCategoryListView
 * callbacks. The adapter is built once in onCreate. It is attached to the RecyclerView in
 * onActivityCreated only when a connection exists; otherwise the parent's no-connection
 * placeholder is shown and the list stays unattached. The parent must be an
 * AddSubscriptionFragment, because the cast would fail otherwise. Orientation goes to the
 * presenter at setup and on configuration changes. Category clicks go to the presenter, which can
 * call openCategory to switch to a topic podcast list.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adapters.recycler.AdapterBuilder;
import com.adapters.recycler.RecyclerAdapter;
import com.adapters.recycler.AdapterViewHolder;
import com.adapters.recycler.listeners.AdapterDataListener;
import com.adapters.recycler.listeners.AdapterItemClickListener;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.TopicCategory;
import com.galtetro.app.player.PlayerAction;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.base.BaseFragment;
import com.galtetro.app.ui.presenter.Presenter;
import com.galtetro.app.ui.presenter.adapter.TopicCategoryView;
import com.galtetro.app.ui.presenter.subscriptions.TopicCategoryPresenter;
import com.galtetro.app.util.AnalyticsUtil;
import com.galtetro.app.util.NavigationUtils;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class TopicCategoryFragment extends BaseFragment implements AdapterItemClickListener<TopicCategory>, AdapterDataListener, TopicCategoryPresenter.TopicCategoryListView {

    @BindView(R.id.progress) ProgressBar mProgress;
    @BindView(R.id.topic_list) RecyclerView mRecyclerView;

    TopicCategoryPresenter presenter;

    /**
     * Created in onCreate rather than with the view, so showCategories and clearAdapter have an
     * adapter even when setupRecyclerView was skipped while offline.
     */
    private RecyclerAdapter<TopicCategory> adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_topic_category, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.new_subscription);

        // Closes the keyboard left open by the parent's search field. It needs getView to be
        // non-null, so it must run after onCreateView.
        hideKeyboard();

        // When offline, only the placeholder is shown, and the RecyclerView gets no adapter or
        // layout manager from this method.
        if(!AnalyticsUtil.isConnected(getActivity())) {
            ((AddSubscriptionFragment) getParentFragment()).showNoConnection();
        } else {
            ((AddSubscriptionFragment) getParentFragment()).hideNoConnection();
            setupRecyclerView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between this registration and the unregister in onStop.
        EventBus.getDefault().register(this);
        AnalyticsUtil.trackScreen(getActivity(), getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        AnalyticsUtil.untrackScreen(getActivity());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the presenter's orientation current after rotation; setColumns is how it can
        // change the grid width.
        presenter.setOrientation(newConfig.orientation);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onHiddenChanged(hidden);
    }

    @Override
    public void showError(int messageId) {
        NavigationUtils.showSnackbar((AppCompatActivity)getActivity(), getView(), getString(messageId));
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PlayerAction event) {
        presenter.onEventMain(event);
    }

    //region View methods

    @Override
    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void showCategories(List<TopicCategory> categories) {
        // Replaces the adapter's items with the given list; an empty list leaves the grid empty.
        adapter.setItems(categories);
    }

    @Override
    public void retry() {
        presenter.retry();
    }

    @Override
    public void registerAdapterListener() {
        adapter.setDataListener(this);
    }

    @Override
    public void clearAdapter() {
        adapter.clear();
    }

    @Override
    public void openCategory(TopicCategory category) {
        // If NavigationUtils finds no FragmentChangeListener, the click does nothing.
        NavigationUtils.FragmentChangeListener listener = NavigationUtils.getListener(this, NavigationUtils.FragmentChangeListener.class);
        if (listener != null) {
            listener.changeFragment(this, TopicPodcastFragment.newInstance(category));
        }
    }

    @Override
    public void setColumns(int count) {
        // Installs a new GridLayoutManager on every call; for example, a count of 3 lays the
        // categories out in three columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), count));
    }

    //endregion

    //region Logic

    private void setupAdapter() {
        // Starts from an empty LinkedList; each item is drawn by TopicCategoryView with the
        // adapter_podcast_category layout, and clicks come back to onItemClick.
        adapter = AdapterBuilder.from(TopicCategoryView.class).layout(R.layout.adapter_podcast_category).build(new LinkedList());
        adapter.setItemClickListener(this);
    }

    private void setupRecyclerView() {
        // Orientation is sent before the adapter is attached.
        presenter.setOrientation(getActivity().getResources().getConfiguration().orientation);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses this fragment's window token, so the view must exist at this point.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    //endregion

    // region ItemClick

    @Override
    public void onItemClick(TopicCategory entry, AdapterViewHolder<TopicCategory> viewHolder) {
        presenter.onCategoryClick(entry);
    }
    //endregion
    
    //region Dependency Injection

    @Override
    public void injectDependencies() {
        // Takes the component from the application instance rather than through the activity.
        GaltetroApplication.getInstance().getComponent().inject(this);
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }
    //endregion

}
