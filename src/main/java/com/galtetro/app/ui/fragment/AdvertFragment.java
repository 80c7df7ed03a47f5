/*
 * Hosts a single ad slot whose kind is passed as a Type enum name in the arguments.
 * ParentFragment.onCreate injects and attaches the presenter, after which this class hands it the
 * Type; the presenter then calls loadAd, which builds a PublisherAdView inside the inflated
 * layout. Resume, pause and destroy are forwarded to that ad view once it exists.
 */
package com.galtetro.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.data.ads.model.Type;
import com.galtetro.app.ui.presenter.AdvertPresenter;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.util.AdUtils;

import javax.inject.Inject;

public class AdvertFragment extends ParentFragment implements AdvertPresenter.AdvertView{

    /**
     * Filled by injectDependencies during super.onCreate.
     */
    @Inject
    AdvertPresenter presenter;

    private PublisherAdView adView;
    private LinearLayout adLayout;

    public static AdvertFragment newInstance(Type type) {
        Bundle args = new Bundle();
        // Stored as the constant's name so Type.valueOf in onCreate maps it back to the same
        // constant.
        args.putString("type", type.name());

        AdvertFragment fragment = new AdvertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs injection and attachView first, so presenter is set before setType is called.
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null){
            String type = args.getString("type",null);
            presenter.setType(Type.valueOf(type));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept as the container into which loadAd places the ad view.
        adLayout = (LinearLayout)inflater.inflate(R.layout.fragment_advert, container, false);
        return adLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad view exists only after the presenter has called loadAd.
        if(adView != null){
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adView != null){
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Destroyed before the fragment and cleared so later lifecycle calls skip it.
        if(adView != null){
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    public void injectDependencies() {
        GaltetroApplication.getInstance().getComponent().inject(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void loadAd(String adId, int slot) {
        // The previous ad view is destroyed before a new one is built, keeping at most one live.
        if(adView != null){
            adView.destroy();
        }
        adView = AdUtils.AdLoader.createAdView(getActivity(), adLayout, adId, slot, true);
    }

}
