package com.galtetro.app.ui.presenter.adapter;

import com.galtetro.app.model.Podcast;
import com.vicpin.presenteradapter.ViewHolderPresenter;

import javax.inject.Inject;

/**
 * Presenter of a podcast row of the older topic lists: title, image, date of the last update and
 * the subscribe button's state; the button asks the list to subscribe or unsubscribe.
 */
public class PodcastPresenter extends ViewHolderPresenter<Podcast, PodcastPresenter.PodcastContract> {

    @Inject
    public PodcastPresenter() {
    }

    @Override
    public void onBind() {
        Podcast podcast = getData();
        PodcastContract view = getView();
        if (podcast == null || view == null) return;
        view.setTitle(podcast.getTitle());
        if (podcast.getImage() != null) view.loadPodcastImage(podcast.getImage());
        view.setDate(podcast.getUpdateValue());
        showSubscription(view, podcast);
    }

    private void showSubscription(PodcastContract view, Podcast podcast) {
        if (podcast.isSubscribed()) view.showSubscribed();
        else view.showSubscribe();
    }

    /** The list subscribes or unsubscribes; the row shows the new state once its data changes. */
    public void onSubscribeClicked() {
        Podcast podcast = getData();
        if (podcast == null || !(getCustomListener() instanceof PodcastListView)) return;
        PodcastListView list = (PodcastListView) getCustomListener();
        if (podcast.isSubscribed()) list.unsubscribe(podcast);
        else list.subscribeToPodcast(podcast);
    }

    public interface PodcastContract {
        void setTitle(String title);

        void loadPodcastImage(String imageUrl);

        void setDate(long date);

        void showSubscribe();

        void showSubscribed();
    }
}
