/*
 * A list row that shows a native ad: createPresenter has the application component inject an
 * AdPresenter, the adapter reaches it through getPresenter, and the presenter hands back a
 * NativeExpressAdView through addAdView, which puts it into the bound container.
 */
package com.galtetro.app.ui.audio;

import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vicpin.presenteradapter.ViewHolder;
import com.vicpin.presenteradapter.ViewHolderPresenter;
import com.google.android.gms.ads.NativeExpressAdView;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.AudioView;
import com.galtetro.app.ui.presenter.AdPresenter;

public class AdAdapterView extends ViewHolder<AudioView> implements AdPresenter.AdView {

    @BindView(R.id.adContainer)
    ViewGroup mContainer;

    @Inject
    AdPresenter presenter;

    public AdAdapterView(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void createPresenter() {
        GaltetroApplication app = (GaltetroApplication) getContext().getApplicationContext();
        app.getComponent().inject(this);
    }

    @Override
    public ViewHolderPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void addAdView(NativeExpressAdView adView) {

        // A view can have only one parent, so a reused ad still attached elsewhere has its old
        // parent emptied, with everything else in it, before it is added here.
        if (adView.getParent() != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            parent.removeAllViews();
        }

        mContainer.addView(adView);
    }
}
