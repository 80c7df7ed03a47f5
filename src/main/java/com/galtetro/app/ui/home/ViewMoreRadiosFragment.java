/*
 * Shows a paged list of recommended radios and starts playback when a row is tapped. onCreateView
 * inflates the layout. onActivityCreated then gives the recycler an adapter of ViewMoreRadiosView
 * rows that reports back to this fragment, along with a recommends service and a RadioCache. Once
 * the list view has loaded, the my-audios button and swipe refresh are wired up. Between onStart
 * and onStop the fragment is registered on EventBus so it can redraw rows when the player panel
 * collapses.
 */
package com.galtetro.app.ui.home;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.api.radio.GetRecommendsRadioService;
import app.context.di.RadioCache;
import com.galtetro.app.listener.RadioListener;
import com.galtetro.app.model.Radio;
import com.galtetro.app.player.Action;
import app.playback3.PlayerManager;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.fragment.ParentFragment;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.SwipeRefreshHelper;
import com.vicpin.presenteradapter.SimplePresenterAdapter;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;
import com.vicpin.cleanrecycler.view.SimpleCleanRecyclerView;

import kotlin.Unit;

public class ViewMoreRadiosFragment extends ParentFragment implements RadioListener {

    SimpleCleanRecyclerView<Radio> recyclerView;
    private SimplePresenterAdapter<Radio> adapter;

    TextView myAudiosButton;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_more_radios, container, false);
        // The id must name a SimpleCleanRecyclerView, or this assignment throws a
        // ClassCastException.
        recyclerView = rootView.findViewById(R.id.list);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ButterKnife.bind(this, rootView);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_view_more_radios));

        setupAdapter();
        GetRecommendsRadioService service = new GetRecommendsRadioService();
        service.setData(getContext());
        // The final argument is null, and the page size of 20 is set after loadPaged has been
        // called.
        recyclerView.loadPaged(adapter, service, new RadioCache(), null);
        recyclerView.setItemsPerPage(20);
        recyclerView.setEventListener(event -> onRecyclerEvent(event));
    }

    @Override
    public void injectDependencies() {
        GaltetroApplication.getInstance().getComponent().inject(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Returns Unit.INSTANCE because the listener is a Kotlin function type that must yield a
     * value. Only VIEW_LOADED does anything: the my-audios button and the swipe layout are looked
     * up then, and a null getView() skips that wiring.
     */
    private Unit onRecyclerEvent(CleanRecyclerView.Event event) {

        switch (event) {
            case VIEW_LOADED:
                if(getView() != null){
                    myAudiosButton = getView().findViewById(R.id.myAudiosButton);
                    myAudiosButton.setOnClickListener(view -> onMyAudiosClicked(view));
                    SwipeRefreshHelper.setupSwipeRefresh((SwipeRefreshLayout) recyclerView.findViewById(R.id.refresh));
                }
                break;

            default:
                break;
        }

        return Unit.INSTANCE;
    }

    /**
     * getActivity() must be a MainActivity, or the cast throws.
     */
    private void onMyAudiosClicked(View view) {
        ((MainActivity)getActivity()).selectMenuItem(R.id.menu_my_content);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.setTitle(getActivity(), getString(R.string.recommended_radios));
        // Registering here and unregistering in onStop means onEventMainThread receives Action
        // events only while the fragment is started.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.resetTitle(getActivity());
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    // Redraws every row once the player panel has collapsed.
    public void onEventMainThread(Action action) {
        // The inner RecyclerView and its layout manager must both exist, so an event that arrives
        // before the list is set up is ignored.
        if (action == Action.PANEL_COLLAPSED && recyclerView.getRecyclerView() != null && recyclerView.getRecyclerView().getLayoutManager() != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    private void setupAdapter() {
        adapter = new SimplePresenterAdapter<>(ViewMoreRadiosView.class, R.layout.adapter_view_more_radio);
        // Each row casts this custom listener to RadioListener when tapped, so the fragment must
        // keep implementing that interface.
        adapter.setCustomListener(this);
    }

    public void playRadio(Radio radio) {
        // A string resource is passed to the player together with the radio.
        PlayerManager.getInstance(getActivity()).playRadio(radio, getString(R.string.play_radio_from_home));
    }

    @Override
    public void onRadioClicked(Radio radio) {
        playRadio(radio);
    }
}
