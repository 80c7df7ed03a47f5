/*
 * Shows a paged list of featured recommendations, and each one opens either a podcast or a
 * playlist when tapped. onActivityCreated gives the recycler an adapter of ViewMoreRecommendsView
 * rows, with this fragment as their PodcastListener, along with a PodcastService and a
 * FeaturedRecommendCache taken from the application graph. After the list view loads, the
 * my-audios button and swipe refresh are set up. Taps become fragment changes through
 * FragmentNavigator. When the fragment is shown again after being hidden, it restores its title
 * and redraws every row.
 */
package com.galtetro.app.ui.home;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import app.data.audio.FeaturedRecommendCache;
import com.galtetro.app.data.podcast.api.PodcastService;
import com.galtetro.app.data.subscription.service.PodcastSubscriber;
import com.galtetro.app.listener.PodcastListener;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.FeaturedRecommend;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.fragment.ParentFragment;
import com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment.SubscriptionNotificationDialog;
import com.galtetro.app.ui.playlist.PlaylistAudiosFragment;
import com.galtetro.app.ui.podcast.fragment.PodcastFragment;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FragmentNavigator;
import com.galtetro.app.util.Injector;
import com.galtetro.app.util.SwipeRefreshHelper;
import com.vicpin.presenteradapter.SimplePresenterAdapter;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;
import com.vicpin.cleanrecycler.view.SimpleCleanRecyclerView;

import kotlin.Unit;

public class ViewMoreRecommendsFragment extends ParentFragment implements PodcastListener {

    SimpleCleanRecyclerView<FeaturedRecommend> recyclerView;

    private SimplePresenterAdapter<FeaturedRecommend> adapter;

    TextView myAudiosButton;

    private View rootView;

    PodcastSubscriber subscriptionManager;

    SubscriptionNotificationDialog subscriptionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_more_podcasts, container, false);
        // The id must name a SimpleCleanRecyclerView, or this assignment throws a
        // ClassCastException.
        recyclerView = rootView.findViewById(R.id.list);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_view_more_podcasts));
        setupAdapter();
        // The service and the cache are fetched from the application graph rather than created
        // here as the radios list does, and the final argument is null.
        recyclerView.loadPaged(adapter, GaltetroApplication.getInstance().getAppGraph().get(PodcastService.class),
                GaltetroApplication.getInstance().getAppGraph().get(FeaturedRecommendCache.class), null);
        // Only one item is loaded per page here, compared with 20 in the radios list.
        recyclerView.setItemsPerPage(1);
        recyclerView.setEventListener(event -> onRecyclerEvent(event));
    }

    /**
     * Handled the same way as in the radios list. Unit.INSTANCE satisfies the Kotlin listener
     * type, only VIEW_LOADED acts, and a null getView() skips the wiring.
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

    @Override
    public void injectDependencies() {
        Injector.get(this).inject(this);
    }

    private void onMyAudiosClicked(View view) {
        ((MainActivity)getActivity()).selectMenuItem(R.id.menu_my_content);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.setTitle(getActivity(), getString(R.string.recommended_podcasts));
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.resetTitle(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs only when the fragment becomes visible. It sets the title again and rebinds
        // every row; for example, with 5 items it rebinds rows 0 to 4. It relies on adapter having
        // been created in onActivityCreated.
        if (!hidden) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_view_more_podcasts));
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    private void setupAdapter() {
        adapter = new SimplePresenterAdapter<>(ViewMoreRecommendsView.class, R.layout.adapter_view_more_podcast);
        // Rows cast this listener to PodcastListener when tapped, so the fragment must keep
        // implementing that interface.
        adapter.setCustomListener(this);
    }

    public void openPodcast(Podcast podcast) {
        // If no FragmentChanger is found from this fragment, the tap does nothing.
        FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.find(this, FragmentNavigator.FragmentChanger.class);
        if (fragmentChanger != null) {
            fragmentChanger.changeFragment(this, PodcastFragment.Companion.newInstanceFromUserContext(podcast, false));
        }
    }

    private void openPlaylist(AudioPlaylist playList) {
        FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.find(this, FragmentNavigator.FragmentChanger.class);
        if (fragmentChanger != null) {
            fragmentChanger.changeFragment(this, PlaylistAudiosFragment.newInstance(playList));
        }
    }

    @Override
    public void onRecommendClicked(FeaturedRecommend recommend) {
        // A podcast takes priority over a playlist when both are set. A null recommend, or one
        // with neither, does nothing. For example, a null podcast with a playlist set opens
        // PlaylistAudiosFragment.
        if (recommend != null) {
            if (recommend.getPodcast() != null) {
                openPodcast(recommend.getPodcast());
            } else if (recommend.getPlayList() != null) {
                openPlaylist(recommend.getPlayList());
            }
        }

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
