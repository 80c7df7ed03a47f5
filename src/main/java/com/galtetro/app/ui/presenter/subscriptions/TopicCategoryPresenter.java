/*
 * Pages topic categories from the service into one growing list, fetching on the io scheduler and
 * handling results on the main thread. A single loading flag keeps at most one request running.
 * The page field records the last page that arrived, so loadMore asks for the next one. Page 0
 * replaces the list, later pages are appended, and each delivery hands the view a copy of
 * everything loaded so far.
 */
package com.galtetro.app.ui.presenter.subscriptions;

import android.content.res.Configuration;

import com.galtetro.app.data.subscription.api.TopicsPocastsService;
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
 * The topic categories of the add-subscription screen, a page at a time from the server's
 * topics ({@link TopicsPocastsService}); a tap on one opens its podcasts.
 */
public class TopicCategoryPresenter extends BasePresenter<TopicCategoryPresenter.TopicCategoryPresenterView> {

    /** The size of a page the service asks for: a shorter page is the last one. */
    private static final int PAGE_SIZE = 20;

    public interface TopicCategoryPresenterView {
        void showProgress();

        void hideProgress();

        void showTopics(List<TopicCategory> topics);

        void enableLoadMore();

        void disableLoadMore();

        void openCategory(TopicCategory category);

        void setColumns(int numberColumns);
    }

    private final TopicsPocastsService service;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<TopicCategory> topics = new ArrayList<>();
    /**
     * This is the last page delivered, not the last requested, and it keeps its old value after an
     * error.
     */
    private int page = 0;
    private boolean loading;
    /**
     * Set from outside; it only gates the reload on reconnection.
     */
    private boolean hidden;

    @Inject
    public TopicCategoryPresenter(TopicsPocastsService service) {
        this.service = service;
    }

    /** The first page, once the screen exists. */
    @Override
    public void init() {
        // If topics are already held when init runs again, they are shown without a new request.
        if (topics.isEmpty()) {
            load(0);
        } else if (getView() != null) {
            getView().showTopics(new ArrayList<>(topics));
        }
    }

    /** Two columns upright, three lying. */
    public void onOrientationChanged(int orientation) {
        if (getView() != null) {
            getView().setColumns(orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** The connection came back while nothing was loaded: load the first page. */
    public void onEventMain(Action action) {
        if (action == Action.NETWORK_AVAILABLE && topics.isEmpty() && !hidden) {
            load(0);
        }
    }

    public void loadMore() {
        load(page + 1);
    }

    public void onCategoryClicked(TopicCategory category) {
        if (getView() != null && category != null) {
            getView().openCategory(category);
        }
    }

    private void load(int page) {
        // A call made while a request runs is dropped, not queued, so a loadMore during the first
        // load is lost.
        if (loading) return;
        loading = true;
        if (page == 0 && getView() != null) getView().showProgress();
        // The lambda captures the requested page, so onPage stores the page that was asked for.
        disposables.add(service.getData(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPage(page, result), error -> onError()));
    }

    private void onPage(int page, List<TopicCategory> result) {
        loading = false;
        this.page = page;
        if (page == 0) topics.clear();
        topics.addAll(result);
        TopicCategoryPresenterView view = getView();
        if (view == null) return;
        view.hideProgress();
        view.showTopics(new ArrayList<>(topics));
        // A full page of 20 enables more, and a page of 7 is taken as the last. A final page of
        // exactly 20 still enables more, and the empty page that follows disables it.
        if (result.size() < PAGE_SIZE) view.disableLoadMore();
        else view.enableLoadMore();
    }

    private void onError() {
        loading = false;
        TopicCategoryPresenterView view = getView();
        if (view == null) return;
        view.hideProgress();
        // A failure also stops paging. Only a reconnection with nothing loaded starts again, from
        // page 0.
        view.disableLoadMore();
    }

    @Override
    public void onDestroy() {
        // clear disposes the pending requests but leaves the composite usable for later adds.
        disposables.clear();
        super.onDestroy();
    }
}
