/*
 * Shows a featured recommendation as either one image or a four-tile mosaic. The presenter made in
 * createPresenter chooses by calling loadImage, loadDefaultImage or loadMosaic. Each of these
 * first swaps the visibility of the single image and the mosaic container, then starts the Picasso
 * loads. showName sets the caption separately.
 */
package com.galtetro.app.ui.view.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.R;
import com.galtetro.app.model.FeaturedRecommend;
import com.galtetro.app.ui.presenter.home.FeaturedRecommendPresenter;
import com.galtetro.app.util.AppUtils;
import com.squareup.picasso.Picasso;
import com.vicpin.presenteradapter.ViewHolder;
import com.vicpin.presenteradapter.ViewHolderPresenter;

public class FeaturedRecommendViewHolder extends ViewHolder<FeaturedRecommend> implements FeaturedRecommendPresenter.FeaturedRecommendPresenterView {
    private FeaturedRecommendPresenter presenter;

    /**
     * Package-visible so the binding class can assign them; mMosaic is the container of the four
     * tiles and is shown or hidden as a whole.
     */
    @BindView(R.id.featuredImage) ImageView mImage;
    @BindView(R.id.featuredText) TextView mName;
    @BindView(R.id.mosaic) View mMosaic;
    @BindView(R.id.mosaic_1) ImageView mMosaic1;
    @BindView(R.id.mosaic_2) ImageView mMosaic2;
    @BindView(R.id.mosaic_3) ImageView mMosaic3;
    @BindView(R.id.mosaic_4) ImageView mMosaic4;

    public FeaturedRecommendViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void createPresenter() {
        presenter = new FeaturedRecommendPresenter();
    }

    @Override
    public ViewHolderPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void loadImage(String image) {
        // Both visibilities are set every time because a recycled holder may still be showing the
        // mosaic from an earlier item.
        mImage.setVisibility(View.VISIBLE);
        mMosaic.setVisibility(View.GONE);
        Picasso.with(getContext()).load(image).placeholder(R.drawable.ic_avatar).into(mImage);
    }

    @Override
    public void loadDefaultImage() {
        mImage.setVisibility(View.VISIBLE);
        mMosaic.setVisibility(View.GONE);
        // Loads whatever AppUtils.getDefaultImage returns, and unlike loadImage gives no
        // placeholder.
        Picasso.with(getContext()).load(AppUtils.getDefaultImage()).into(mImage);
    }

    @Override
    public void showName(String name) {
        mName.setText(name);
    }

    @Override
    public void loadMosaic(String image1, String image2, String image3, String image4) {
        mMosaic.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.GONE);
        // The first slot is always loaded. Slots 2 to 4 are loaded only when their URL is
        // non-empty, and an empty one has any pending request cancelled and its image cleared.
        // Requests are tagged with the context, so they can be handled as one group by tag.
        Picasso.with(getContext()).load(image1).tag(getContext()).fit().centerCrop().into(mMosaic1);
        // TextUtils.isEmpty is true for null as well, so a missing URL also clears its tile.
        if (!TextUtils.isEmpty(image2))
            Picasso.with(getContext()).load(image2).tag(getContext()).fit().centerCrop().into(mMosaic2);
        else clearTile(mMosaic2);
        if (!TextUtils.isEmpty(image3))
            Picasso.with(getContext()).load(image3).tag(getContext()).fit().centerCrop().into(mMosaic3);
        else clearTile(mMosaic3);
        if (!TextUtils.isEmpty(image4))
            Picasso.with(getContext()).load(image4).tag(getContext()).fit().centerCrop().into(mMosaic4);
        else clearTile(mMosaic4);
    }

    /**
     * Cancelling before clearing matters for a recycled tile: a request started for an earlier
     * item could otherwise finish after the clear and put that item's picture back.
     */
    private void clearTile(ImageView tile) {
        Picasso.with(getContext()).cancelRequest(tile);
        tile.setImageDrawable(null);
    }
}
