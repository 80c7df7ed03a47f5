/*
 * Row holder for a list of DorvoTor items: it binds four views and owns its own DorvoTorPresenter,
 * which pushes the image, title, status, status colour and amount through the
 * DorvoTorPresenterView methods here. getResources3 gives that presenter access to the row's
 * resources.
 */
package com.galtetro.app.ui.dorvoTor;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.R;
import com.galtetro.app.model.DorvoTor;
import com.galtetro.app.ui.presenter.dorvotor.DorvoTorPresenter;
import com.squareup.picasso.Picasso;
import com.vicpin.presenteradapter.ViewHolder;

public class DorvoTorView extends ViewHolder<DorvoTor> implements DorvoTorPresenter.DorvoTorPresenterView {

    @BindView(R.id.img)
    ImageView mImage;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.status)
    TextView mStatus;
    @BindView(R.id.amount)
    TextView mAmount;

    private DorvoTorPresenter presenter;

    public DorvoTorView(View view) {
        super(view);
        ButterKnife.bind(this, view);
        // A new presenter per holder, so each row keeps its own, returned by getPresenter.
        this.presenter = new DorvoTorPresenter();
    }

    @Override
    public DorvoTorPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void loadImage(String url) {
        // A null or empty URL shows the avatar drawable directly; otherwise the avatar stands in
        // while loading and replaces the image if the load fails.
        if (!TextUtils.isEmpty(url)) {
            // Tagging with the context groups these requests so they can be paused or cancelled
            // together for that context.
            Picasso.with(getContext())
                    .load(url)
                    .tag(getContext())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(mImage);
        } else {
            Picasso.with(getContext())
                    .load(R.drawable.ic_avatar)
                    .tag(getContext())
                    .into(mImage);
        }
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setStatus(String status) {
        mStatus.setText(status);
    }

    @Override
    public void setStatusColor(int color) {
        // color is a colour resource id, resolved here through the context's resources, not a
        // packed ARGB value.
        mStatus.setTextColor(getContext().getResources().getColor(color));
    }

    @Override
    public void setAmount(String amount) {
        mAmount.setText(amount);
    }

    @Override
    public Resources getResources3() {
        return getContext().getResources();
    }
}
