/*
 * Renders one featured-recommendation row with either a single image or a four-tile mosaic, plus a
 * title, a date and a subscribe toggle. Each holder creates its own RecommendsPresenter, which
 * drives the row through the RecommendsView callbacks. Row taps go to the list's PodcastListener.
 * Holders are reused across rows, so each hidden element has a matching show call, and the mosaic
 * is hidden whenever a single image is shown.
 */
package com.galtetro.app.ui.home;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.R;
import com.galtetro.app.listener.PodcastListener;
import com.galtetro.app.model.FeaturedRecommend;
import com.galtetro.app.ui.presenter.adapter.RecommendsPresenter;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogUtils;
import com.squareup.picasso.Picasso;
import com.vicpin.presenteradapter.ViewHolder;

public class ViewMoreRecommendsView extends ViewHolder<FeaturedRecommend> implements RecommendsPresenter.RecommendsView {

	@BindView(R.id.podcast_img)
	ImageView mImage;

	@BindView(R.id.podcast_title)
	TextView mTitle;

	@BindView(R.id.podcast_date)
	TextView mDate;

	@BindView(R.id.subscribeButton)
	ImageView mSubscribeButton;

	@BindView(R.id.contentAdapter)
	View mContent;

	@BindView(R.id.mosaic_1)
	ImageView mMosaic1;

	@BindView(R.id.mosaic_2)
	ImageView mMosaic2;

	@BindView(R.id.mosaic_3)
	ImageView mMosaic3;

	@BindView(R.id.mosaic_4)
	ImageView mMosaic4;

	@BindView(R.id.mosaic)
	View mMosaic;

	private RecommendsPresenter presenter;

	private AlertDialog loadingDialog;

	public ViewMoreRecommendsView(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
		// Clicks are wired here instead of in the binding class, which sets no listeners.
		mContent.setOnClickListener(v -> onContentClicked(v));
		mSubscribeButton.setOnClickListener(v -> onSubscribeClicked(v));
		// The presenter is created directly here instead of being injected.
		presenter = new RecommendsPresenter();
	}

	/**
	 * getCustomListener() must return a PodcastListener, or this cast throws a ClassCastException.
	 * The fragment sets itself as that listener.
	 */
	private void onContentClicked(View v) {
		((PodcastListener) getCustomListener()).onRecommendClicked(presenter.getRecommend());
	}

	private void onSubscribeClicked(View v) {
		presenter.toggleSubscription();
	}

	@Override
	public RecommendsPresenter getPresenter() { return presenter; }

	@Override
	public void showImage(String img) {
		// Hiding the mosaic first stops a reused row from still showing a previous row's tiles.
		mMosaic.setVisibility(View.GONE);
		Picasso.with(getContext()).load(img).tag(getContext()).fit().centerCrop().placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(mImage);
	}

	@Override
	public void showTitle(String title) {
		mTitle.setText(title);
	}

	@Override
	public void showDate(long date) {
		String text = AppUtils.formatDate(date, getContext());
		mDate.setText(text);
	}

	@Override
	public void showSubscribed() {
		// The content description is updated together with the icon, so the accessibility text
		// matches the current state.
		Picasso.with(getContext()).load(R.drawable.ranking_subscribed).tag(getContext()).into(mSubscribeButton);
        mSubscribeButton.setContentDescription(getContext().getString(R.string.no_subscribe_podcast_description));
	}

	@Override
	public void showUnsubscribed() {
		Picasso.with(getContext()).load(R.drawable.ranking_suscribe).tag(getContext()).into(mSubscribeButton);
        mSubscribeButton.setContentDescription(getContext().getString(R.string.subscribe_podcast_description));
	}

	@Override
	public void showImageResource(int resId) {
		mMosaic.setVisibility(View.GONE);
		// Works like showImage but loads a drawable resource, with no placeholder or error image.
		Picasso.with(getContext()).load(resId).tag(getContext()).fit().centerCrop().into(mImage);
	}

	@Override
	public void hideSubscribeButton() {
		// This method and the three others like it set visibility in both directions, because a
		// reused row keeps whatever state the previous row left.
		mSubscribeButton.setVisibility(View.GONE);
	}

	@Override
	public void hideDate() {
		mDate.setVisibility(View.GONE);
	}

	@Override
	public void showSubscribeButton() {
		mSubscribeButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void showDateView() {
		mDate.setVisibility(View.VISIBLE);
	}

	@Override
	public void showMosaic(String mosaic1, String mosaic2, String mosaic3, String mosaic4) {
		mMosaic.setVisibility(View.VISIBLE);
		// Only the first tile is loaded unconditionally. Tiles 2 to 4 load only for non-empty
		// URLs, so two URLs fill tiles 1 and 2 and clear tiles 3 and 4.
		Picasso.with(getContext()).load(mosaic1).tag(getContext()).fit().centerCrop().into(mMosaic1);
		if (!TextUtils.isEmpty(mosaic2)) Picasso.with(getContext()).load(mosaic2).tag(getContext()).fit().centerCrop().into(mMosaic2);
		else clearTile(mMosaic2);
		if (!TextUtils.isEmpty(mosaic3)) Picasso.with(getContext()).load(mosaic3).tag(getContext()).fit().centerCrop().into(mMosaic3);
		else clearTile(mMosaic3);
		if (!TextUtils.isEmpty(mosaic4)) Picasso.with(getContext()).load(mosaic4).tag(getContext()).fit().centerCrop().into(mMosaic4);
		else clearTile(mMosaic4);
	}

	private void clearTile(ImageView tile) {
		// Cancelling first stops an earlier load still running for this recycled tile from filling
		// it after it has been cleared.
		Picasso.with(getContext()).cancelRequest(tile);
		tile.setImageDrawable(null);
	}

	@Override
	public void showLoading() {
		// Kept so hideLoading can dismiss it. The null check and reset there make extra calls do
		// nothing.
		loadingDialog = DialogUtils.showProgressDialog(getContext(), R.string.dialog_loading);
	}

	@Override
	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void showMessage(int text) {
		Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
	}

}
