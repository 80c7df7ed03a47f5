/*
 * Binds one TopicCategory row in a presenter-driven list. The constructor wires the name text and
 * three image views, and createPresenter supplies a TopicCategoryPresenter. That presenter then
 * calls back through the contract methods to set the name and load each image. The three image
 * loaders differ only in their target view: each fetches a URL with Picasso and shows the same
 * avatar drawable while loading and on failure.
 */
package com.galtetro.app.ui.presenter.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.R;
import com.galtetro.app.model.TopicCategory;
import com.squareup.picasso.Picasso;
import com.vicpin.presenteradapter.ViewHolder;
import com.vicpin.presenteradapter.ViewHolderPresenter;

public class TopicCategoryView extends ViewHolder<TopicCategory> implements TopicCategoryPresenter.TopicCategoryContract {

    private TopicCategoryPresenter presenter;
    @BindView(R.id.topic_name) TextView mTopicName;
    @BindView(R.id.image_small) ImageView mImageSmall;
    @BindView(R.id.image_medium) ImageView mImageMedium;
    @BindView(R.id.image_big) ImageView mImageBig;

    /**
     * Binding runs in the constructor so all four view fields are set before any contract call can
     * reach them.
     */
    public TopicCategoryView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void createPresenter() {
        // Each holder gets its own presenter, and getPresenter returns null until this has run.
        presenter= new TopicCategoryPresenter();
    }

    @Override
    public ViewHolderPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setTopicName(String name) {
        mTopicName.setText(name);
    }

    @Override
    public void loadSmallImage(String image) {
        // Tagging with the context groups this request with the row's other loads so Picasso can
        // pause or cancel them together; fit() waits until the view is measured and centerCrop
        // fills it, trimming whatever overflows.
        Picasso.with(getContext()).load(image).tag(getContext()).centerCrop().fit()
                .placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .into(mImageSmall);
    }

    @Override
    public void loadMediumImage(String image) {
        Picasso.with(getContext()).load(image).tag(getContext()).centerCrop().fit()
                .placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .into(mImageMedium);
    }

    @Override
    public void loadBigImage(String image) {
        Picasso.with(getContext()).load(image).tag(getContext()).centerCrop().fit()
                .placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .into(mImageBig);
    }

}
