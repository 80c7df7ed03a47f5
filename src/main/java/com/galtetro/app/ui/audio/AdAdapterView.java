package com.galtetro.app.ui.audio;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g.a.d_2;
import com.g.a.e_2;
import com.google.android.gms.ads.NativeExpressAdView;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.AudioView;
import com.galtetro.app.ui.presenter.AdPresenter;

public class AdAdapterView extends d_2<AudioView> implements AdPresenter.AdView {

    @BindView(R.id.adContainer)
    ViewGroup mContainer;

    AdPresenter presenter;

    public AdAdapterView(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void y() {
        GaltetroApplication app = (GaltetroApplication) b().getApplicationContext();
        app.getComponent().inject(this);
    }

    @Override
    public e_2 z() {
        return presenter;
    }

    @Override
    public void addAdView(NativeExpressAdView adView) {

        // A view can have only one parent, so addView throws while the ad is still attached to an
        // earlier container. Detaching it this way also removes every other child of that
        // container.
        if (adView.getParent() != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            parent.removeAllViews();
        }

        mContainer.addView(adView);
    }
}
