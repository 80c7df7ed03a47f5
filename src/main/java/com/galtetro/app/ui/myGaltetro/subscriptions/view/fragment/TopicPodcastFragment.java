/*
 * Lists the podcasts of one TopicCategory and lets the user open, subscribe to or unsubscribe from
 * each one. The category arrives as the "topic_category" argument set by newInstance and is read
 * in onActivityCreated. That method also registers for sticky EventBus events and, when online,
 * builds the adapter and asks the presenter to load podcasts. Results come back through
 * showPodcasts, refreshList and the progress methods, while subscribeToPodcast and unsubscribe
 * each put up a blocking loading dialog. A subscribe finishes through PodcastSubscriber callbacks,
 * whereas an unsubscribe is queued as a DeleteSubscriptionJob and its Response event dismisses the
 * dialog.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.podcast.DeleteSubscriptionJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.data.subscription.service.PodcastSubscriber;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.Subscription;
import com.galtetro.app.model.TopicCategory;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.fragment.ParentFragment;
import com.galtetro.app.ui.podcast.fragment.PodcastFragment;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.presenter.adapter.PodcastListView;
import com.galtetro.app.ui.presenter.adapter.TopicPodcastView;
import com.galtetro.app.ui.presenter.subscriptions.TopicPodcastPresenter;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FragmentNavigator;
import com.vicpin.presenteradapter.PresenterAdapter;
import com.vicpin.presenteradapter.SimplePresenterAdapter;
import com.vicpin.presenteradapter.ViewHolder;
import com.vicpin.presenteradapter.listeners.ItemClickListener;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class TopicPodcastFragment extends ParentFragment implements PodcastListView, TopicPodcastPresenter.TopicPodcastPresenterView, ItemClickListener {

    @Inject
    TopicPodcastPresenter presenter;
    /**
     * Shown by onSubscribed after each successful subscribe.
     */
    @Inject
    SubscriptionNotificationDialog subscriptionDialog;
    @Inject
    PodcastSubscriber podcastSubscriber;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    @BindView(R.id.emptyViewLayout)
    View mEmptyViewProgress;
    @BindView(R.id.no_connection_placeholder)
    View mNoConnectionPlaceholder;

    /**
     * Read from the arguments in onActivityCreated and handed to the presenter together with loads
     * and Action events.
     */
    private TopicCategory topicCategory;
    private PresenterAdapter<Podcast> adapter;
    /**
     * Non-null only while a loading dialog is showing; dismissLoadingDialog resets it to null.
     */
    private ProgressDialog loadingDialog;

    /**
     * Injection uses a component obtained for the host activity, so getActivity() must already be
     * non-null when this runs.
     */
    @Override
    public void injectDependencies() {
        ((GaltetroApplication) getActivity().getApplication()).getComponent(getActivity()).inject(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onItemClick(Object data, ViewHolder holder) {
        onPodcastClick((Podcast) data, holder);
    }

    /**
     * Stores the category under "topic_category", the same key onActivityCreated reads it back
     * from.
     */
    public static TopicPodcastFragment newInstance(TopicCategory category) {
        Bundle args = new Bundle();
        args.putParcelable("topic_category", category);
        TopicPodcastFragment fragment = new TopicPodcastFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_topic_podcast, container, false);
        ButterKnife.bind(this, view);

        // Hides the empty-view layout from the start, and nothing else in this fragment shows it
        // again.
        mEmptyViewProgress.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
            topicCategory = args.getParcelable("topic_category");

        // The guard matters because onActivityCreated can run again on the same instance while the
        // registration is still active, since it is only released in onDestroy. registerSticky
        // also delivers any stored sticky Action straight away.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().registerSticky(this);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(topicCategory.getTitle());

        // When offline, only the placeholder is shown: no adapter is built and no load starts.
        if (!AppUtils.isNetworkAvailable((Context) getActivity())) {
            showNoConnection();
        } else {
            hideNoConnection();
            setupAdapter();
            setupRecyclerView();
            presenter.loadPodcasts(topicCategory);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onScreenStop in onStop, both calls using the host activity.
        AppUtils.onScreenStart(getActivity(), getString(R.string.add_subscriptions_by_podcast));
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.onScreenStop(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onStop means events keep arriving while the fragment
        // is stopped, for example while it sits on the back stack.
        EventBus.getDefault().unregister(this);
    }

    public void refreshToolbar(int position) {
        FragmentNavigator.setupToolbar((AppCompatActivity) getActivity(), getView(), getString(R.string.new_subscription));
    }

    @Override
    public void showToast(int message) {
        Toast.makeText(getActivity(), getString(message), Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.myAudiosButton)
    void clickMyAudiosButton() {
        // popBackStack only schedules the pop. GO_TO_DOWNLOADS is then posted to every registered
        // subscriber, and this fragment stays one of them until onDestroy.
        getFragmentManager().popBackStack();

        EventBus.getDefault().post(Action.GO_TO_DOWNLOADS);
    }

    public void showNoConnection() {
        // Drops the stored sticky Action so that later sticky registrations do not receive it.
        // hideNoConnection does the same, so both branches of onActivityCreated clear the event
        // after registerSticky has already delivered it here.
        EventBus.getDefault().removeStickyEvent(Action.class);
        mNoConnectionPlaceholder.setVisibility(View.VISIBLE);
    }

    public void hideNoConnection() {
        EventBus.getDefault().removeStickyEvent(Action.class);
        mNoConnectionPlaceholder.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.setHidden(hidden);
    }

    /**
     * EventBus calls this by name on the main thread for each Action, including a sticky one at
     * registration, and the current category is passed to the presenter with it.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(Action action) {
        presenter.onAction(action, topicCategory);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(DeleteSubscriptionJob.Response response) {
        dismissLoadingDialog();
        presenter.onEventDeleteSubscription(response);
    }

    @Override
    public void showPodcasts(List<Podcast> podcasts) {
        adapter.setData(podcasts);
    }

    @Override
    public void refreshList() {
        // Rebinds every row without replacing the list, which picks up changed state in existing
        // items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void onPodcastClick(Podcast podcast, ViewHolder<Podcast> holder) {
        FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.findCallback(this, FragmentNavigator.FragmentChanger.class);
        // A null podcast, or a missing FragmentChanger, makes the click do nothing.
        if (fragmentChanger != null && podcast != null)
            fragmentChanger.changeFragment(this, PodcastFragment.Companion.newInstanceFromUserContext(podcast, false));
    }

    @Override
    public void subscribeToPodcast(Podcast podcast) {
        showLoadingDialog();

        // Logs the analytics event before the request starts, so it is recorded even when the
        // request fails.
        AppUtils.trackEventWithLabel(getActivity(), Analytics.PODCAST, R.string.subscribe_from_rss, getString(R.string.add_subscriptions_by_podcast));

        // Uses the current session. The success callback opens the subscription dialog and the
        // error callback shows a toast, and both dismiss the loading dialog first.
        podcastSubscriber.subscribe(podcast, SessionProvider.getInstance(getActivity()).getSession(getActivity())).subscribe(
                subscription -> onSubscribed(podcast, subscription),
                throwable -> onSubscribeError(throwable)
        );
    }

    private void onSubscribed(Podcast podcast, Subscription subscription) {
        dismissLoadingDialog();
        subscriptionDialog.showDialog(getActivity(), podcast, getActivity().getLayoutInflater());
        subscriptionDialog.buildAlert();
    }

    private void onSubscribeError(Throwable throwable) {
        // Every failure leads to the same connection-error toast, and the throwable is not
        // inspected.
        dismissLoadingDialog();
        Toast.makeText(getActivity(), getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void unsubscribe(Podcast podcast) {
        showLoadingDialog();
        // Queues the delete on the job manager with RSS as its source. The loading dialog stays up
        // until a DeleteSubscriptionJob.Response event reaches onEventMainThread.
        GaltetroJobManager.getInstance(getActivity()).addJob(new DeleteSubscriptionJob(getActivity(), podcast, DeleteSubscriptionJob.Source.RSS, getString(R.string.add_subscriptions_by_podcast)));
    }

    private void setupAdapter() {
        adapter = SimplePresenterAdapter.with(TopicPodcastView.class)
                .setLayout(R.layout.adapter_topic_podcast)
                .setData(new LinkedList<>());

        adapter.setItemClickListener(this);
        // Registers this fragment, which implements PodcastListView, as the adapter's custom
        // listener.
        adapter.setCustomListener(this);
    }

    private void setupRecyclerView() {
        // A vertical list that is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);
    }

    private void showLoadingDialog() {
        // Each call creates a new dialog. Because setCancelable(false) stops the back key from
        // closing it, only dismissLoadingDialog can close it.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.dialog_loading));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

    }

    private void dismissLoadingDialog() {
        // The null check makes extra dismissals harmless, for example when a Response event
        // arrives while no dialog is showing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
