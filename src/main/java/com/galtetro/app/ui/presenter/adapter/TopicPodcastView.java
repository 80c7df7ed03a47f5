/*
 * Shows one podcast row in a presenter-driven list and relays its events. createPresenter injects
 * the presenter from the application's component. The presenter then drives the row through the
 * contract methods, setting the title, date and image and choosing which of two subscribe icons is
 * shown. Taps on the subscribe button go to that presenter. Podcast and option clicks pass to the
 * adapter's custom listener, which must implement PodcastListView.
 */
package com.galtetro.app.ui.presenter.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.util.AppUtils;
import com.squareup.picasso.Picasso;
import com.vicpin.presenteradapter.ViewHolder;
import com.vicpin.presenteradapter.ViewHolderPresenter;

import javax.inject.Inject;

public class   TopicPodcastView extends ViewHolder<Podcast> implements PodcastListView, PodcastPresenter.PodcastContract {

    /**
     * Filled by field injection, not built here, and null until createPresenter runs.
     */
    @Inject
    PodcastPresenter presenter;
    @BindView(R.id.podcast_img) ImageView mPodcastImage;
    @BindView(R.id.podcast_title) TextView mTitle;
    @BindView(R.id.podcast_date) TextView mDate;
    @BindView(R.id.subscribeButton) ImageView mSubscribeButton;


    public TopicPodcastView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * The application's graph fills the presenter field before getPresenter or onSubscribeClick
     * is used.
     */
    @Override
    public void createPresenter() {
        ((GaltetroApplication)getContext().getApplicationContext()).getAppComponent().inject(this);
    }

    @Override
    public ViewHolderPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void loadPodcastImage(String imageUrl) {
        Picasso.with(getContext()).load(imageUrl).tag(getContext()).fit().centerCrop()
                .placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .into(mPodcastImage);
    }

    @Override
    public void setDate(long date) {
        // AppUtils turns the raw long into display text with the help of the context.
        String sDate = AppUtils.formatDate(date, getContext());

        mDate.setText(sDate);
    }

    @Override
    public void showSubscribe() {
        // The icon goes through Picasso with the same context tag as the row image, so it is
        // paused or cancelled along with it. The content description gives the icon's action to
        // accessibility services.
        Picasso.with(getContext()).load(R.drawable.ranking_suscribe)
                .tag(getContext()).into(mSubscribeButton);

        mSubscribeButton.setContentDescription(getContext().getString(R.string.subscribe_podcast_description));
    }

    @Override
    public void showSubscribed() {
        // Mirrors showSubscribe with the other icon, and the description switches to the
        // no-subscribe string.
        Picasso.with(getContext()).load(R.drawable.ranking_subscribed)
                .tag(getContext()).into(mSubscribeButton);

        mSubscribeButton.setContentDescription(getContext().getString(R.string.no_subscribe_podcast_description));
    }

    /**
     * Both click callbacks cast the custom listener and throw ClassCastException if it is not a
     * PodcastListView.
     */
    @Override
    public void onPodcastClicked(Podcast podcast) {
        ((PodcastListView)getCustomListener()).onPodcastClicked(podcast);
    }

    @Override
    public void onPodcastOptionsClicked(Podcast podcast) {
        ((PodcastListView)getCustomListener()).onPodcastOptionsClicked(podcast);
    }

    @OnClick(R.id.subscribeButton)
    public void onSubscribeClick(){
        // Reached through the click listener the binding puts on the subscribe button, so the
        // presenter must already be injected by then.
        presenter.onSubscribeClicked();
    }
}
