/*
 * Shows one featured radio as a list row. The adapter has the holder create its
 * FeaturedRadioPresenter, and that presenter pushes the radio's image URL and name back through
 * loadImage and showName. The two child views are looked up once, when the holder is built.
 */
package com.galtetro.app.ui.view.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.R;
import com.galtetro.app.model.Radio;
import com.galtetro.app.ui.presenter.home.FeaturedRadioPresenter;
import com.squareup.picasso.Picasso;
import com.vicpin.presenteradapter.ViewHolder;
import com.vicpin.presenteradapter.ViewHolderPresenter;

public class FeaturedRadioViewHolder extends ViewHolder<Radio> implements FeaturedRadioPresenter.FeaturedRadioPresenterView {
    private FeaturedRadioPresenter presenter;

    /**
     * Assigned by the binding class in this package, so these fields must stay non-private.
     */
    @BindView(R.id.featuredImage) ImageView mImage;
    @BindView(R.id.featuredText) TextView mName;


    public FeaturedRadioViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void createPresenter() {
        presenter = new FeaturedRadioPresenter();
    }

    @Override
    public ViewHolderPresenter getPresenter() {
        // Null until createPresenter has run.
        return presenter;
    }

    @Override
    public void loadImage(String image) {
        // The avatar drawable is shown while the image loads.
        Picasso.with(getContext()).load(image).placeholder(R.drawable.ic_avatar).into(mImage);
    }

    @Override
    public void showName(String name) {
        mName.setText(name);
    }


}
