/*
 * Holds the three "my content" pages, downloads, lists and history, in a ViewPager and moves
 * between them on arguments and EventBus events. onActivityCreated builds the pager adapter from
 * createTabs, keeps every page alive, sets the toolbar title and, if a "tab_position" argument is
 * present, selects that page on a later main-thread pass. The event handlers run only between
 * onStart and onStop. onActivityResult stores a document-tree URI chosen for downloads, keeps
 * access to it and saves the matching folder path. onPageSelected tracks a screen name for each
 * page.
 */
package com.galtetro.app.ui.myGaltetro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galtetro.app.R;
import com.galtetro.app.adapters.ExplorePagerAdapter;
import com.galtetro.app.model.ChangeTabEvent;
import com.galtetro.app.model.UserPreferences;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.QuickReturnListFragment;
import com.galtetro.app.ui.QuickReturnPagerFragment;
import com.galtetro.app.ui.playlist.MyPlaylistsFragment;
import com.galtetro.app.ui.settings.activity.SettingsActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FileUtils;
import com.galtetro.app.util.FragmentRefreshHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Fragment to get the different tabs of the user audios: downloads,lists and history
 */
public class MyGaltetroPagerFragment extends QuickReturnPagerFragment {

    private ViewPager viewPager;
    private ExplorePagerAdapter tabsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_myivoox_tabs, container, false);
        setHasOptionsMenu(true);
        viewPager = view.findViewById(R.id.pager);
        return view;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Request code 42 carries the document-tree choice; other results are ignored.
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.  Pull that uri using "resultData.getData()"
            if (resultData != null) {
                Uri uri = resultData.getData();

                UserPreferences userPreferences = new UserPreferences(getActivity());
                userPreferences.setTreeDownloadUri(uri);

                // Persist access permissions.
                final int takeFlags = resultData.getFlags()
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);
                String folderName = FileUtils.getFolderPath(getActivity(), uri);
                // The download folder is updated only when the URI resolves to a path.
                if (folderName != null) {
                    Toast.makeText(getActivity(), folderName, Toast.LENGTH_LONG).show();
                    userPreferences.setDownloadFolder(folderName);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayList<Pair<String, Class<? extends QuickReturnListFragment>>> tabsList = createTabs();
        tabsAdapter = new ExplorePagerAdapter(getChildFragmentManager(), tabsList);

        viewPager.setAdapter(tabsAdapter);
        // The limit exceeds the page count, 5 for 3 tabs, so no page is destroyed while switching.
        viewPager.setOffscreenPageLimit(tabsList.size() + 2);

        setupTabLayout();

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_my_content));
        ((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);

        if (getArguments() != null && getArguments().containsKey("tab_position")) {
            // Posted so the pager has set up its pages before the switch; the arguments are then
            // cleared so a later recreation does not jump back to that page.
            new Handler().post(() -> selectTabFromArguments());
        }
    }

    private void selectTabFromArguments() {
        viewPager.setCurrentItem(getArguments().getInt("tab_position"), false);
        getArguments().clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_galtetro, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                getActivity().startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Callback when this fragment is in charge of the tabs
     *
     * @param event with the new tab position to select
     */
    public void onEventMainThread(ChangeTabEvent event) {
        if (viewPager != null) {
            // Animated switch to the requested page, followed by a toolbar update through the main
            // activity.
            viewPager.setCurrentItem(event.getTab(), true);
            ((MainActivity) getActivity()).updateToolbar(false);
        }
    }

    public void onEventMainThread(Action action) {
        switch (action) {
            case GO_TO_DOWNLOADS:
                if (viewPager != null) {
                    // Only GO_TO_DOWNLOADS is handled; the downloads page is selected after 100
                    // ms.
                    new Handler().postDelayed(() -> selectFirstTab(), 100);
                }
                break;
        }
    }

    private void selectFirstTab() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public FragmentPagerAdapter getTabsAdapter() {
        return tabsAdapter;
    }

    @Override
    public int getHeaderHeight() {
        // Sum of the tab strip and action bar heights, rounded: 96 px and 112 px give 208.
        return Math.round(getResources().getDimension(R.dimen.tabs_height) +
                getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
    }

    /**
     * The order fixes the page indexes that onPageSelected tracks and that MyAudiosFragment checks
     * against tab 0.
     */
    private ArrayList<Pair<String, Class<? extends QuickReturnListFragment>>> createTabs() {
        ArrayList<Pair<String, Class<? extends QuickReturnListFragment>>> tabFragments = new ArrayList<>();
        tabFragments.add(new Pair<>(getString(R.string.myGaltetro_audios), MyAudiosFragment.class));
        tabFragments.add(new Pair<>(getString(R.string.myGaltetro_lists), MyPlaylistsFragment.class));
        tabFragments.add(new Pair<>(getString(R.string.myGaltetro_history), ListenedAudiosFragment.class));
        return tabFragments;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The pager adapter registers each page under this tag; the page found is refreshed only
        // when it is a PendingAudiosFragment.
        String name = getFragmentTag(getViewPager().getId(), position);
        FragmentRefreshHelper.ListPositionListener
                fragment = (FragmentRefreshHelper.ListPositionListener) getChildFragmentManager().findFragmentByTag(name);
        if (fragment != null) {
            if(fragment instanceof PendingAudiosFragment){
                ((PendingAudiosFragment)fragment).onRefresh();
            }
        }

        switch (position) {
            case 0:
                AppUtils.trackScreen(getActivity(), getString(R.string.my_galtetro_downloads));
                break;
            case 1:
                AppUtils.trackScreen(getActivity(), getString(R.string.my_galtetro_lists));
                break;
            case 2:
                AppUtils.trackScreen(getActivity(), getString(R.string.my_galtetro_history));
                break;
        }
        // The screen stop is reported right after the screen is tracked.
        AppUtils.onScreenStop(getActivity());
    }

    @Override
    public int getCurrentTab() {
        // Before the view exists the current page reads as 0, the downloads page.
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return 0;
    }
}
