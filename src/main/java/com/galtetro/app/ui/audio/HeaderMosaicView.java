/*
 * Header row for a playlist screen that shows either one large cover or a mosaic of up to four
 * tile images, along with title, author, audio count, description and date. An injected
 * HeaderMosaicPresenter drives it through the contract setters. The presenter comes from a
 * component built for the playlist held by the adapter's custom listener, so that listener must be
 * an AudioListListener. Tapping the mosaic asks the presenter to play, and the presenter answers
 * through playAll, which logs analytics, clears the play queue and starts playback of the given
 * audios.
 */
package com.galtetro.app.ui.audio;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.listener.AudioListListener;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioView;
import com.galtetro.app.ui.presenter.adapter.HeaderMosaicPresenter;
import com.galtetro.app.util.AppUtils;
import app.playqueue.PlayQueueManager;
import app.playback3.PlayerManager;
import com.squareup.picasso.Picasso;
import com.vicpin.presenteradapter.ViewHolder;
import com.vicpin.presenteradapter.ViewHolderPresenter;

import java.util.List;

public class HeaderMosaicView extends ViewHolder<AudioView> implements HeaderMosaicPresenter.HeaderMosaicContract {

    @BindView(R.id.podcast_img_big)
    ImageView mImageBig;
    @BindView(R.id.mosaic_1_big)
    ImageView mMosaic1Big;
    @BindView(R.id.mosaic_2_big)
    ImageView mMosaic2Big;
    @BindView(R.id.mosaic_3_big)
    ImageView mMosaic3Big;
    @BindView(R.id.mosaic_4_big)
    ImageView mMosaic4Big;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.author)
    TextView mAutor;
    @BindView(R.id.numaudios)
    TextView mNumAudios;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.date)
    TextView mDate;

    @Inject
    HeaderMosaicPresenter presenter;

    public HeaderMosaicView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void createPresenter() {
        ((GaltetroApplication) getContext().getApplicationContext())
                .getPlaylistComponent(((AudioListListener) getCustomListener()).getPlaylist())
                .inject(this);
    }

    @Override
    public ViewHolderPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void loadMainImage(String imageUrl) {
        // Hides all four tiles. Because the tile loaders show only their own tile and never hide
        // the large image, calling this after any tile loader hides those tiles again.
        Picasso.with(getContext()).load(imageUrl).into(mImageBig);
        mImageBig.setVisibility(View.VISIBLE);
        mMosaic1Big.setVisibility(View.GONE);
        mMosaic2Big.setVisibility(View.GONE);
        mMosaic3Big.setVisibility(View.GONE);
        mMosaic4Big.setVisibility(View.GONE);
    }

    @Override
    public void loadMosaic1(String imageUrl) {
        // Each tile loader makes only its own tile visible; the other three keep their current
        // visibility.
        Picasso.with(getContext()).load(imageUrl).into(mMosaic1Big);
        mMosaic1Big.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadMosaic2(String imageUrl) {
        Picasso.with(getContext()).load(imageUrl).into(mMosaic2Big);
        mMosaic2Big.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadMosaic3(String imageUrl) {
        Picasso.with(getContext()).load(imageUrl).into(mMosaic3Big);
        mMosaic3Big.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadMosaic4(String imageUrl) {
        Picasso.with(getContext()).load(imageUrl).into(mMosaic4Big);
        mMosaic4Big.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setDescription(String description) {
        mDescription.setText(description);
    }

    @Override
    public void setAuthor(String authorName) {
        mAutor.setText(authorName);
    }

    @Override
    public void setAudioCount(String audioCount) {
        mNumAudios.setText(audioCount);
    }

    @OnClick(R.id.imageMosaic)
    public void onPlayButtonClicked() {
        presenter.onPlayClicked();
    }

    @Override
    public void playAll(List<Audio> audios, AudioPlaylist playlist) {
        // playlist is dereferenced directly, so it must be non-null. A daily mix and an ordinary
        // playlist log different analytics events.
        if (playlist.isDailyMix()) {
            AppUtils.trackAnalyticsEvent(getContext(), Analytics.DAILY_MIX, R.string.play_all_daily_mix);
        } else {
            AppUtils.trackAnalyticsEvent(getContext(), Analytics.PLAYLIST, R.string.play_page);
        }
        // The queue is cleared before playList, so the new list replaces any queued audios.
        PlayQueueManager.getInstance(getContext()).clearPlaylist();
        PlayerManager.getInstance(getContext()).playList(getContext(), audios, true, false, false, null);
    }

    @Override
    public void setDescriptionItalic() {
        // Replaces the description typeface; nothing here sets it back to normal.
        mDescription.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
    }

    @Override
    public void setDate(String dateDsc) {
        mDate.setText(dateDsc);
    }

    @Override
    public void hideDate() {
        // hideDate and hideAuthor set GONE, and no method here makes those views visible again.
        mDate.setVisibility(View.GONE);
    }

    @Override
    public void hideAuthor() {
        mAutor.setVisibility(View.GONE);
    }

}
