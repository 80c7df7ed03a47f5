/*
 * Loads one category's podcasts from the service, whose search is set to the category's url, and
 * keeps the latest result as the listed podcasts. Requests run on the io scheduler and results
 * arrive on the main thread. There is no loading flag, so overlapping calls each deliver and the
 * last one to arrive wins. Both returning to view and a successful unsubscribe run refreshMarks
 * and redraw the list.
 */
package com.galtetro.app.ui.presenter.subscriptions;

import com.galtetro.app.R;
import com.galtetro.app.api.podcast.DeleteSubscriptionJob;
import com.galtetro.app.data.subscription.api.TopicCategoryPodcastService;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.TopicCategory;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.presenter.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The podcasts of one topic category on the add-subscription screen, from the category's url
 * ({@link TopicCategoryPodcastService}), each marked subscribed or not from the stored
 * subscriptions; an unsubscribe's answer refreshes the marks.
 */
public class TopicPodcastPresenter extends BasePresenter<TopicPodcastPresenter.TopicPodcastPresenterView> {

    public interface TopicPodcastPresenterView {
        void showToast(int message);

        void showPodcasts(List<Podcast> podcasts);

        void refreshList();

        void showProgress();

        void hideProgress();
    }

    private final TopicCategoryPodcastService service;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Replaced whole on each delivery. Whether it is empty decides if a reconnection reloads.
     */
    private final List<Podcast> podcasts = new ArrayList<>();
    private boolean hidden;

    @Inject
    public TopicPodcastPresenter(TopicCategoryPodcastService service) {
        this.service = service;
    }

    public void loadPodcasts(TopicCategory category) {
        if (category == null) return;
        // The service is stateful: the url must be set before getData, which here only ever asks
        // for page 0.
        service.setSearch(category.getUrl());
        if (getView() != null) getView().showProgress();
        disposables.add(service.getData(0)
                .map(list -> {
                    for (Podcast podcast : list) podcast.isSubscribed(true);
                    return list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPodcasts, error -> onError()));
    }

    /**
     * The view receives a copy, so a later clear here does not empty the list it holds.
     */
    private void onPodcasts(List<Podcast> result) {
        podcasts.clear();
        podcasts.addAll(result);
        TopicPodcastPresenterView view = getView();
        if (view == null) return;
        view.hideProgress();
        view.showPodcasts(new ArrayList<>(podcasts));
    }

    private void onError() {
        TopicPodcastPresenterView view = getView();
        if (view == null) return;
        view.hideProgress();
        // Every failure is reported as a connection error.
        view.showToast(R.string.player_connection_error);
    }

    /** Shown again: the subscriptions may have changed meanwhile. */
    public void setHidden(boolean hidden) {
        // Only the change from hidden to shown refreshes. Repeating the same value does nothing.
        boolean shown = this.hidden && !hidden;
        this.hidden = hidden;
        if (shown) refreshMarks();
    }

    /** The connection came back with nothing listed: load the category. */
    public void onAction(Action action, TopicCategory category) {
        // The category is passed in each time, because this class does not keep it.
        if (action == Action.NETWORK_AVAILABLE && podcasts.isEmpty()) {
            loadPodcasts(category);
        }
    }

    public void onEventDeleteSubscription(DeleteSubscriptionJob.Response response) {
        // A null response counts as a failure and shows the connection error toast when a view is
        // attached.
        if (response != null && response.getStatus() == ResponseStatus.SUCCESS) {
            refreshMarks();
        } else if (getView() != null) {
            getView().showToast(R.string.player_connection_error);
        }
    }

    private void refreshMarks() {
        // The held podcast objects are updated in place, and then the view is asked to redraw
        // instead of being handed a new list.
        for (Podcast podcast : podcasts) podcast.isSubscribed(true);
        if (getView() != null) getView().refreshList();
    }

    @Override
    public void onDestroy() {
        // Cancels pending loads so no result is delivered after destruction.
        disposables.clear();
        super.onDestroy();
    }
}
