/*
 * Shows the grid of topic categories for adding a subscription, and the presenter drives what is
 * shown through the TopicCategoryPresenterView callbacks. The adapter is built once in onCreate.
 * It is attached to the RecyclerView in onActivityCreated, but only when the network is available;
 * otherwise the parent AddSubscriptionFragment shows its no-connection state. A click goes from
 * the adapter to onItemClick and then to the presenter, and openCategory pushes a
 * TopicPodcastFragment for the chosen category. EventBus Action events are received only between
 * onStart and onStop, and each is forwarded to the presenter.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment;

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

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.TopicCategory;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.fragment.ParentFragment;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.presenter.adapter.TopicCategoryView;
import com.galtetro.app.ui.presenter.subscriptions.TopicCategoryPresenter;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FragmentNavigator;
import com.vicpin.presenteradapter.PresenterAdapter;
import com.vicpin.presenteradapter.SimplePresenterAdapter;
import com.vicpin.presenteradapter.ViewHolder;
import com.vicpin.presenteradapter.listeners.ItemClickListener;
import com.vicpin.presenteradapter.listeners.OnLoadMoreListener;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class TopicCategoryFragment extends ParentFragment implements TopicCategoryPresenter.TopicCategoryPresenterView, ItemClickListener, OnLoadMoreListener {

    @Inject
    TopicCategoryPresenter presenter;

    @BindView(R.id.topic_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress)
    ProgressBar mProgress;

    /**
     * Created in onCreate rather than with the view, so it outlives view recreation. It holds the
     * TopicCategory items passed to showTopics.
     */
    private PresenterAdapter<TopicCategory> adapter;

    @Override
    public void injectDependencies() {
        GaltetroApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onItemClick(Object data, ViewHolder holder) {
        // The cast holds because the adapter only ever contains TopicCategory items.
        onCategoryClick((TopicCategory) data, holder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building the adapter here means showTopics and the load-more calls always have an
        // adapter to act on.
        setupAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_topic_category, container, false);
        // Fills mRecyclerView and mProgress, which are null until this runs.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host activity must be MainActivity for the action bar cast below to succeed.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.new_subscription);
        //ensure keyboard disappears
        hideKeyboard();

        // Both branches cast the parent to AddSubscriptionFragment, so this fragment must be its
        // child. When offline, the RecyclerView gets neither an adapter nor a layout manager.
        if (!AppUtils.isNetworkAvailable((Context) getActivity())) {
            ((AddSubscriptionFragment) getParentFragment()).showNoConnection();
        } else {
            ((AddSubscriptionFragment) getParentFragment()).hideNoConnection();
            setupRecyclerView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so Action events reach onEventMainThread only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the orientation report that setupRecyclerView sends on first setup, so the
        // presenter also sees every later change.
        presenter.onOrientationChanged(newConfig.orientation);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.setHidden(hidden);
    }

    public void refreshToolbar(int position) {
        // Uses the same new-subscription title that onActivityCreated puts on the action bar.
        FragmentNavigator.setupToolbar((AppCompatActivity) getActivity(), getView(), getString(R.string.new_subscription));
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread for each posted
     * Action while the fragment is registered, which is why the unused-declaration warning is
     * suppressed.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(Action action) {
        presenter.onEventMain(action);
    }

    @Override
    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void showTopics(List<TopicCategory> topics) {
        // Replaces the adapter's whole list rather than appending to it.
        adapter.setData(topics);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void enableLoadMore() {
        // Passes this fragment as the listener, so reaching the end of the list calls onLoadMore
        // and then presenter.loadMore.
        adapter.enableLoadMore(this);
    }

    @Override
    public void disableLoadMore() {
        adapter.disableLoadMore();
    }

    /**
     * The holder is ignored, and only the category is handed to the presenter.
     */
    public void onCategoryClick(TopicCategory category, ViewHolder<TopicCategory> holder) {
        presenter.onCategoryClicked(category);
    }

    @Override
    public void openCategory(TopicCategory category) {
        // If no ancestor provides a FragmentChanger, the result is null and the click has no
        // visible effect.
        FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.findCallback(this, FragmentNavigator.FragmentChanger.class);
        if (fragmentChanger != null)
            fragmentChanger.changeFragment(this, TopicPodcastFragment.newInstance(category));
    }

    @Override
    public void setColumns(int numberColumns) {
        // This is the only place in this fragment that gives mRecyclerView a layout manager, and
        // without one the RecyclerView lays out no items.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), numberColumns));
    }

    private void setupAdapter() {
        // TopicCategoryView presents each item using the adapter_podcast_category layout. The list
        // starts empty and stays empty until showTopics is called.
        adapter = SimplePresenterAdapter.with(TopicCategoryView.class)
                .setLayout(R.layout.adapter_podcast_category)
                .setData(new LinkedList<>());

        adapter.setItemClickListener(this);
    }

    private void setupRecyclerView() {
        // Reports the current orientation before attaching the adapter; onConfigurationChanged
        // makes the same report for later changes.
        presenter.onOrientationChanged(getActivity().getResources().getConfiguration().orientation);
        mRecyclerView.setAdapter(adapter);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the fragment view's window token, so it must run after onCreateView has returned a
        // view, as it does when called from onActivityCreated.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
