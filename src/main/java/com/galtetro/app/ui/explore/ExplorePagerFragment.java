/*
 * Hosts the Explore section as swipeable tabs, each backed by a list fragment class, and keeps a
 * no-connection banner in step with network state. The tab list is built in onActivityCreated from
 * the user's app type: the LITE type gets three tabs and any other type gets five. The adapter
 * only exists from that point on. An optional "tab_position" argument picks the starting tab once.
 * While the fragment is started it listens on the default EventBus for tab-change requests and
 * network actions.
 */
package com.galtetro.app.ui.explore;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.adapters.ExplorePagerAdapter;
import com.galtetro.app.data.login.data.AppType;
import com.galtetro.app.model.ChangeTabEvent;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.QuickReturnListFragment;
import com.galtetro.app.ui.QuickReturnPagerFragment;
import com.galtetro.app.ui.myGaltetro.PodcastRankingFragment;
import com.galtetro.app.ui.radio.RadioCategoriesFragment;
import com.galtetro.app.ui.surpriseme.SurpriseFragment;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.widget.LoopViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ExplorePagerFragment extends QuickReturnPagerFragment {

    private ExplorePagerAdapter adapter;
    private LoopViewPager pager;
    protected View emptyView;
    protected View noConnectionView;

    /**
     * Injected in onCreate; it must be set before buildTabs and onPageSelected read the app type
     * from it.
     */
    UserPreferences preferences;

    @Override
    public FragmentPagerAdapter getTabsAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs here so preferences is filled before onActivityCreated, where buildTabs
        // depends on it.
        GaltetroApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_explore_tabs, container, false);
        pager = view.findViewById(R.id.pager);
        emptyView = view.findViewById(R.id.emptyViewLayout);
        noConnectionView = view.findViewById(R.id.no_connection_placeholder);
        View myAudiosButton = view.findViewById(R.id.myAudiosButton);
        myAudiosButton.setOnClickListener(myAudiosClickListener);

        emptyView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);


        ArrayList<Pair<String, Class<? extends QuickReturnListFragment>>> pairs = buildTabs();
        adapter = new ExplorePagerAdapter(getChildFragmentManager(), pairs);
        pager.setAdapter(adapter);
        // A limit above the tab count keeps every tab's fragment alive while swiping, so lists are
        // not rebuilt. For example, five tabs give a limit of 7.
        pager.setOffscreenPageLimit(pairs.size()+2);
        setupTabLayout();

        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_explore));

        if (getArguments() != null && getArguments().containsKey("tab_position")) {
            // Posting to a main-thread Handler delays the selection until the current setup pass
            // has returned, so the adapter and tab layout are already attached when the jump
            // happens.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    selectTabFromArguments();
                }
            });
        }

        // Only shows the banner here; hiding it is left to onPageSelected and the
        // NETWORK_AVAILABLE action.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            noConnectionView.setVisibility(View.VISIBLE);
        }
    }

    private void selectTabFromArguments(){
        // Jumps without animation, then clears the arguments. A later onActivityCreated on the
        // same fragment, such as after returning from the back stack, would otherwise force the
        // same tab again.
        pager.setCurrentItem(getArguments().getInt("tab_position"), false);
        getArguments().clear();
    }

    /**
     * List order fixes the tab indices. A non-LITE app gets 0 categories, 1 radio, 2 surprise, 3
     * ranking and 4 magazine. A LITE app gets 0 categories, 1 radio and 2 ranking.
     */
    private ArrayList<Pair<String, Class<? extends QuickReturnListFragment>>> buildTabs() {
        ArrayList<Pair<String, Class<? extends QuickReturnListFragment>>> pairs = new ArrayList<>();
        pairs.add(new Pair<String, Class<? extends QuickReturnListFragment>>(getString(R.string.explore_tab_title), ExploreCategoriesFragment.class));
        pairs.add(new Pair<String, Class<? extends QuickReturnListFragment>>(getString(R.string.explore_tab_radio), RadioCategoriesFragment.class));
        if (preferences.getAppType() != AppType.LITE){
            pairs.add(new Pair<String, Class<? extends QuickReturnListFragment>>(getString(R.string.menu_supriseme), SurpriseFragment.class));
        }
        pairs.add(new Pair<String, Class<? extends QuickReturnListFragment>>(getString(R.string.podcast_ranking), PodcastRankingFragment.class));
        // The second LITE check is separate so that the magazine tab lands after ranking.
        if (preferences.getAppType() != AppType.LITE){
            pairs.add(new Pair<String, Class<? extends QuickReturnListFragment>>(getString(R.string.explore_magazine), MagazineFragment.class));
        }
        return pairs;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration hands over the last posted sticky ChangeTabEvent or Action right
        // away, so a request posted while this fragment was stopped is still applied. It is
        // balanced by the unregister in onStop.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ChangeTabEvent event){
        // The pager is set in onCreateView; the null check skips events that arrive without a
        // view.
        if (pager != null) {
            pager.setCurrentItem(event.getTab(), true);
            ((MainActivity)getActivity()).updateToolbar(false);
        }
    }

   private void onMyAudiosClick(View view){
       // Navigates only for the my-audios button id; clicks from other views are ignored.
       if (view.getId() == R.id.myAudiosButton)
            ((MainActivity)getActivity()).selectMenuItem(R.id.menu_my_content);
   }

    View.OnClickListener myAudiosClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onMyAudiosClick(v);
        }
    };

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // Re-checks connectivity on every page change so the banner matches the current state.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            noConnectionView.setVisibility(View.VISIBLE);
        }
        else {
            noConnectionView.setVisibility(View.GONE);
        }

        // Positions 1 and 2 are always tracked. Position 3 is tracked under a name that depends on
        // the app type. Positions 4 and 5 are tracked only for non-LITE apps. Position 0 and any
        // other value send no screen. onScreenStop runs after the switch in every case.
        switch (position) {
            case 1:
                AppUtils.trackScreen(getActivity(), getString(R.string.explore_on_demand));
                break;
            case 2:
                AppUtils.trackScreen(getActivity(), getString(R.string.explore_radio));
                break;
            case 3:
                if (preferences.getAppType() != AppType.LITE){
                    AppUtils.trackScreen(getActivity(), getString(R.string.surprise_me));
                } else {
                    AppUtils.trackScreen(getActivity(), getString(R.string.ranking));
                }
                break;
            case 4:
                if (preferences.getAppType() != AppType.LITE){
                    AppUtils.trackScreen(getActivity(), getString(R.string.ranking));
                }
                break;
            case 5:
                if (preferences.getAppType() != AppType.LITE){
                    AppUtils.trackScreen(getActivity(), getString(R.string.magazine));
                }
                break;
        }

        AppUtils.onScreenStop(getActivity());
    }


    @Override
    public ViewPager getViewPager() {
        return pager;
    }

    public ExplorePagerAdapter getPagerAdapter() {
        return adapter;
    }

    @Override
    public int getCurrentPage() {
        // Returns 0 until onCreateView has set the pager.
        return pager != null ? pager.getCurrentItem() : 0;
    }

    @Override
    public int getHeaderHeight() {
        // Header height is tabs height plus action bar height minus the tiny padding, rounded. For
        // example, 48.0 + 56.0 - 4.0 gives 100.
        float actionBarHeight = getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
            return Math.round(getResources().getDimension(R.dimen.tabs_height) + actionBarHeight - getResources().getDimension(R.dimen.tiny_padding));
    }

    public void disableSwiping(){
        // Relies on pager being set, so it can only be called after onCreateView.
        pager.setDisabled(true);
    }

    public void enableSwiping(){
        pager.setDisabled(false);
    }

    public void onEventMainThread(Action action) {

        // Each network action is removed from the sticky store after use, so the next
        // registerSticky in onStart does not replay an old state. Other actions are ignored and
        // left sticky.
        switch (action) {
            case NETWORK_AVAILABLE:
                noConnectionView.setVisibility(View.GONE);
                EventBus.getDefault().removeStickyEvent(Action.class);
                break;

            case NETWORK_UNAVAILABLE:
                noConnectionView.setVisibility(View.VISIBLE);
                EventBus.getDefault().removeStickyEvent(Action.class);
                break;

        }
    }
}
