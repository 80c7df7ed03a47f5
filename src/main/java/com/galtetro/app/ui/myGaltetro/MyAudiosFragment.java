/*
 * Lists the user's downloaded audios under a header that holds a count, delete controls and a
 * download-folder menu, fed by cursor loaders over the AudioDownload and Audio tables.
 * onActivityCreated attaches the header, sets the adapter and starts two loaders: one for the
 * download rows, one for the downloaded audios whose subcategories feed the filter screen. Filters
 * returned from FilterActivity set durationFilter and subcategoryFilter and restart both loaders,
 * so onCreateLoader rebuilds its SQL selections from those fields. handleLoadResult puts the new
 * cursor into the adapter and switches between header, empty view and count text. Deletion goes
 * through DownloadManager, per row, per checked selection, or all at once after a confirm dialog.
 */
package com.galtetro.app.ui.myGaltetro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.R;
import com.galtetro.app.adapters.AudioAdapter;
import com.galtetro.app.adapters.FolderAdapter;
import com.galtetro.app.listener.AudioActionListener;
import com.galtetro.app.interfaces.AudioItem;
import com.galtetro.app.data.ads.model.Type;
import app.filter.FilterFactory;
import com.galtetro.app.data.filter.model.Filter;
import com.galtetro.app.data.filter.model.FilterType;
import com.galtetro.app.downloader.DownloadManager;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.Category;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.ui.QuickReturnListFragment;
import com.galtetro.app.ui.filter.activity.FilterActivity;
import com.galtetro.app.ui.fragment.AdvertFragment;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.FragmentNavigator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Fragment to show the downloads
 */
public class MyAudiosFragment extends QuickReturnListFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Taps delivered by the adapter take the same path as list item clicks, opening the audio
     * screen for the download's audio.
     */
    AudioAdapter.ItemClickListener2<AudioDownload> downloadClickListener = download -> {
        openAudio(download);
    };

    /**
     * Downloads on the list
     */
    private AudioAdapter<AudioDownload> downloadsAdapter;
    /**
     * Delete all view
     */
    private View deleteAllButton;
    /**
     * Empty view for the case where there is no downloads
     */
    private View emptyView;
    /**
     * Header
     */
    private View headerView6;
    private View deleteButton;
    private View closeButton;
    private TextView numAudiosText;



    /**
     * Distinct subcategories of the downloaded audios, rebuilt on each my_categories_loader
     * result; it stays null until the first result, and the filter screen then gets null
     * categories.
     */
    private ArrayList<Category> categories;
    /**
     * Built on the first opening of the filter screen, then replaced by the list FilterActivity
     * returns, so later openings start from the previous choices; resetFilters does not clear it.
     */
    private ArrayList<Filter> filters;
    private boolean filtersActive;
    /**
     * Minutes. Below 30 it selects audios shorter than durationFilter * 60 seconds; 30 or more
     * selects audios of at least 1800 seconds. Null means no duration filter.
     */
    private Integer durationFilter;
    private Category subcategoryFilter;

    private PopupWindow popupWindow;

    /**
     * Static, so every instance shares it; it limits screen tracking in onStart and onStop to one
     * call per 5000 ms.
     */
    private static long lastSyncTime = 0;

    private View menuButton;

    private View placeHolder;

    private ProgressBar progressBar;

    /**
     * Page index, read from the "position" argument or set by setPageIndex.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The adapter starts without a cursor and gets one from the downloads loader. The cast
        // needs the hosting activity to implement AudioActionListener, otherwise it throws
        // ClassCastException.
        downloadsAdapter = new AudioAdapter<>(getActivity(), null, AudioDownload.class, R.layout.adapter_audio,
                (AudioActionListener) getActivity(), getChildFragmentManager());
        downloadsAdapter.setDeleteClickListener(clickListener);
        downloadsAdapter.setItemClickListener(downloadClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_my_audios,
                container, false);

        placeHolder = v.findViewById(R.id.placeHolder);

        // The header is inflated on its own and added to the list in onActivityCreated; it stays
        // hidden until the downloads loader returns rows.
        headerView6 = inflater.inflate(
                R.layout.header_filter_my_audios, null, true);
        headerView6.setVisibility(View.GONE);
        closeButton = headerView6.findViewById(R.id.close);
        closeButton.setVisibility(View.GONE);
        deleteAllButton = headerView6.findViewById(R.id.deleteAll);
        deleteButton = headerView6.findViewById(R.id.buttonDelete);
        closeButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);

        emptyView = v.findViewById(R.id.placeholder_empty_view);
        progressBar = v.findViewById(R.id.progressBar);
        menuButton = headerView6.findViewById(R.id.menuButton);
        menuButton.setOnClickListener(clickListener);
        // The folder popup menu is hidden whenever isDownloadFolderDefault returns true; the close
        // handler and getSelectableViews apply the same test.
        if (isDownloadFolderDefault()) {
            menuButton.setVisibility(View.GONE);
        }
        numAudiosText = headerView6.findViewById(R.id.numAudios);
        closeButton = headerView6.findViewById(R.id.close);
        closeButton.setVisibility(View.GONE);
        deleteButton = headerView6.findViewById(R.id.buttonDelete);
        closeButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);


        deleteAllButton.setOnClickListener(clickListener);
        return v;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt("position");
        }


        setupPopupMenu();

        setHasOptionsMenu(true);
        // The header is added only while the list has no adapter, which puts it ahead of
        // setAdapter, as ListView requires before API 19, and avoids adding it a second time.
        if (getListView().getAdapter() == null) {
            getListView().addHeaderView(headerView6, null, false);
        }

        getListView().setAdapter(downloadsAdapter);
        // Both loaders report back to this fragment through onCreateLoader and onLoadFinished.
        getLoaderManager().initLoader(R.id.loader_downloads, null, this);
        getLoaderManager().initLoader(R.id.my_categories_loader, null, this);
        getListView().setVerticalFadingEdgeEnabled(false);

        // The advert is added only on first creation; after a restore the child fragment manager
        // brings it back itself. commitAllowingStateLoss does not throw if the state has already
        // been saved.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.advert, AdvertFragment.newInstance(Type.MyivooxTop));
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onPlaybackStateChanged(boolean isPlaying) {
        // On pause or stop the rows are redrawn so each one can show the new playback state; an
        // empty adapter is skipped.
        if (!isPlaying) {
            // On pause or stop, rows are refreshed whenever the adapter holds any item.
            if (downloadsAdapter != null && downloadsAdapter.getCount() > 0) {
                downloadsAdapter.refresh();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        FragmentNavigator.FragmentChanger changer = FragmentNavigator
                .findCallback(this, FragmentNavigator.FragmentChanger.class);
        // Tracking runs only with no FragmentChanger host or when the host shows tab 0. Example:
        // onStart at 10000 ms with lastSyncTime 0 tracks and stores 10000; an onStop at 12000
        // fails 12000 > 15000 and skips onScreenStop.
        if (changer == null || changer.getCurrentTab() == 0) {
            if (System.currentTimeMillis() > lastSyncTime + 5000) {
                lastSyncTime = System.currentTimeMillis();
                AppUtils.trackScreen(getActivity(),
                        getString(R.string.my_galtetro_downloads));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_filter, menu);
        if (menu.findItem(R.id.filter_screen) != null) {
            // The filter item shows while a filter is active or any download is listed;
            // supportInvalidateOptionsMenu in handleLoadResult runs this again after each load.
            menu.findItem(R.id.filter_screen).setVisible(isFilterActive() || downloadsAdapter.getCount() > 0);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter_screen:
                AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.filter);
                if (filters == null) {
                    // If the categories loader has not delivered yet, categories is null and so
                    // are the categories passed to the filter factory.
                    filters = FilterFactory.Companion.createFiltersWithCategories(getActivity(), toFilterCategories(categories));
                }
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(FilterActivity.Companion.createIntent(getActivity(), filters),
                        1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The result comes back under the "filters_extra" key, and a missing result or
                // cancellation changes nothing.
                ArrayList<Filter> filters = data.<Filter>getParcelableArrayListExtra("filters_extra");
                applyFilters(filters);
            }
        }
    }

    private void applyFilters(ArrayList<Filter> filters) {
        this.filters = filters;
        // No duration chosen reads as 0 and no subcategory as null: both mean no filter.
        int duration = FilterFactory.Companion.getSelectedItemIntId(FilterType.DURATION_FILTER, filters);
        // Example: no duration chosen gives 0, which stores null, so the loaders add no duration
        // clause.
        durationFilter = duration == 0 ? null : duration;
        com.galtetro.app.topic.data.model.Category subcategory = FilterFactory.Companion.getSelectedCategory(FilterType.SUBCATEGORY_FILTER, filters);
        // The filter model's category becomes the local Category, keeping id and title.
        subcategoryFilter = subcategory == null ? null : new Category(subcategory.getId(), subcategory.getTitle(), null);
        if (durationFilter == null && subcategoryFilter == null) {
            filtersActive = false;
        } else {
            filtersActive = true;
        }
        // In delete mode the close button is visible, and clicking it leaves delete mode but also
        // runs resetFilters, which clears the filter fields. They are saved first and restored
        // afterwards, then reloadLoaders restarts both loaders with the restored values.
        if (filtersActive && closeButton.getVisibility() == View.VISIBLE) {
            Integer selectedDuration = durationFilter;
            Category selectedSubcategory = subcategoryFilter;
            closeButton.performClick();
            durationFilter = selectedDuration;
            subcategoryFilter = selectedSubcategory;
            filtersActive = true;
        }
        reloadLoaders();
        // Delete mode is offered only while no filter is active.
        deleteButton.setVisibility(filtersActive ? View.GONE : View.VISIBLE );
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentNavigator.FragmentChanger changer = FragmentNavigator
                .findCallback(this, FragmentNavigator.FragmentChanger.class);
        if (changer == null || changer.getCurrentTab() == 0) {
            if (System.currentTimeMillis() > lastSyncTime + 5000) {
                lastSyncTime = System.currentTimeMillis();
                AppUtils.onScreenStop(getActivity());
            }
        }
        // Pairs with the register call in onStart, so events reach this fragment only while it is
        // started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setPageIndex(int position) {
        this.position = position;
    }

    @Override
    public int getPageIndex() {
        return this.position;
    }

    public void setupPopupMenu() {
        String[] originalMenuItems = getResources().getStringArray(
                R.array.downloads_popup_menu);
        // Arrays.asList gives a fixed-size list backed by the resource array.
        List<String> menuItems = Arrays.asList(originalMenuItems);
        popupWindow = new PopupWindow(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_layout, null);
        ListView listView = view.findViewById(android.R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.adapter_popup, menuItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> onPopupItemClick(parent, view1, position, id));
        popupWindow.setFocusable(true);
        // 235 dp converted to pixels; at density 2.0 this gives 470.
        int width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 235, getResources().getDisplayMetrics());
        popupWindow.setWidth(width);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);

    }

    private void onPopupItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first popup item, which opens the folder dialog, is handled; taps on other
        // items leave the popup open.
        switch (position) {
            case 0:
                showFolderDialog();
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position,
                                long id) {
        // ListView positions count the header row, so the header count is subtracted to get the
        // adapter index: with one header, a tap at position 3 reads adapter item 2.
        AudioDownload download = downloadsAdapter.getItemAt(position - getListView().getHeaderViewsCount());
        if (download != null && download.getAudio() != null) {
            openAudio(download);
        }
    }

    private void openAudio(AudioDownload download) {
        if (download != null && download.getAudio() != null) {
            startActivity(AudioActivity.Companion.createIntent(getContext(), download.getAudio()));
        }
    }

    /**
     * One listener serves the rows' delete icons and the header buttons, and dispatches on the
     * clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_audio:
                    // The row's delete view carries its AudioItem as the tag.
                    Audio audio = ((AudioItem) v.getTag()).getAudio();
                    DownloadManager.deleteDownload(getActivity(), audio);
                    break;
                // Enters delete mode: close and delete-all replace the delete button, the folder
                // menu hides, and invalidateViews redraws the rows with their delete controls.
                case R.id.buttonDelete:
                    deleteButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                    deleteAllButton.setVisibility(View.VISIBLE);
                    menuButton.setVisibility(View.GONE);
                    downloadsAdapter.setDeleteMode(true);
                    getListView().invalidateViews();
                    break;
                // Leaves delete mode and also clears all filters, restarting both loaders.
                case R.id.close:
                    closeButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                    numAudiosText.setVisibility(View.VISIBLE);
                    deleteAllButton.setVisibility(View.GONE);
                    resetFilters();
                    if (downloadsAdapter.getDeleteMode()) {
                        downloadsAdapter.setDeleteMode(false);
                        getListView().invalidateViews();
                    }
                    if(isDownloadFolderDefault()){
                        menuButton.setVisibility(View.GONE);
                    }else{
                        menuButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.deleteAll:
                    confirmDeleteAll();
                    break;
                case R.id.menuButton:
                    popupWindow.showAsDropDown(menuButton);
                    break;
            }
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Each selection is built by string concatenation from the current filter fields, so a
        // restart is needed for changes to take effect.
        switch (id) {
            case R.id.my_categories_loader:
                // Selects Audio rows that have a download, optionally limited by duration, ordered
                // by subcategory. With durationFilter 10 the selection is "durationvalue < '600'
                // AND _id IN (SELECT audio FROM AudioDownload)".
                String where = "";
                if (durationFilter != null) {
                    if (durationFilter < 30) {
                        where += "durationvalue < '"
                                + durationFilter * 60 + "'" + " AND ";
                    } else {
                        where += "durationvalue >= '1800'" + " AND ";
                    }
                }
                where += "_id"
                        + " IN (SELECT "
                        + "audio"
                        + " FROM "
                        + "AudioDownload" + ")";
                return new CursorLoader(getActivity(),
                        ContentProvider.createUri(Audio.class, null),
                        null,
                        where,
                        null, "subcategory ASC");

            case R.id.loader_downloads:


                // Unfiltered: downloads with auto='0' whose audio has cached='0' and a status
                // other than ONLINE, newest first.
                if (durationFilter == null && subcategoryFilter == null) {
                    String selection = "";
                    selection += "auto='0'";
                    String downloadedAudios = "SELECT _id FROM Audio WHERE ";

                    downloadedAudios = downloadedAudios + "status != '" + Audio.Status.ONLINE.name() + "'"
                            + " AND cached ='0'";
                    selection += " AND "
                            + "audio"
                            + " IN ("
                            + downloadedAudios + ")";


                    return new CursorLoader(getActivity(),
                            ContentProvider.createUri(AudioDownload.class, null),
                            null,
                            selection,
                            null, "downloadAt DESC");
                } else {
                    // Filtered: each clause adds to the subquery, and the one that comes last adds
                    // its closing parenthesis. With durationFilter 45 and subcategory 7: "audio IN
                    // (SELECT _id FROM Audio WHERE cached= '0' AND durationvalue >= '1800' AND
                    // subcategoryid = 7 AND status != 'ONLINE') AND (auto='0')".
                    String selection = "";
                    String downloadedAudios = "audio IN (SELECT _id FROM Audio WHERE "
                            + "cached= '0' AND ";
                    if (durationFilter != null) {
                        if (durationFilter < 30) {//Lower than 30m
                            downloadedAudios += "durationvalue < '"
                                    + durationFilter * 60 + "'";
                        } else {//30m or more
                            downloadedAudios += "durationvalue >= '1800'";
                        }
                        // With a subcategory still to come, only the joining AND is added;
                        // otherwise the status clause closes the subquery here.
                        if (subcategoryFilter != null) {
                            downloadedAudios += " AND ";
                        } else {
                            downloadedAudios += " AND status != '" + Audio.Status.ONLINE.name() + "'" + ")";
                        }
                    }

                    if (subcategoryFilter != null) {
                        downloadedAudios += "subcategoryid = " + subcategoryFilter.getId()
                                + " AND status != '" + Audio.Status.ONLINE.name() + "'" + ")";
                    }

                    selection += downloadedAudios + " AND (auto='0')";
                    return new CursorLoader(getActivity(),
                            ContentProvider.createUri(AudioDownload.class, null),
                            null,
                            selection,
                            null, "downloadAt DESC");
                }

            case R.id.loader_downloading_audio:
                // The status name is passed as a bound argument for the "?" placeholder.
                String[] args = {String.valueOf(Audio.Status.DOWNLOADING.name())};
                return new CursorLoader(getActivity(),
                        ContentProvider.createUri(Audio.class, null),
                        null,
                        "status=?",
                        args, null);

        }
        // Unknown loader ids get no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader,
                               Object data) {
        handleLoadResult(loader, (Cursor) data);
    }

    public void handleLoadResult(
            Loader loader,
            Cursor data) {
        try {
            // Results that arrive after the fragment has left its activity are dropped.
            if (!isAdded() || getActivity() == null) {
                return;
            }

            if (loader.getId() == R.id.loader_downloading_audio) {
                if (data != null) {
                    data.getCount();
                }
            } else if (loader.getId() == R.id.loader_downloads) {

                if (data != null) {
                    // An empty result with no filter shows the empty placeholder. An empty result
                    // while filtering hides both header and placeholder, so the list is blank.
                    if (data.getCount() == 0 && !isFilterActive()) {
                        headerView6.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);


                    } else {
                        if (data.getCount() > 0) {
                            headerView6.setVisibility(View.VISIBLE);
                        } else {
                            headerView6.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                    downloadsAdapter.changeCursor(data);

                    // The count text changes only when no rows are checked.
                    if (downloadsAdapter.getCheckedCount() == 0) {
                        if (data.getCount() > 0 && !isFilterActive()) {
                            // getQuantityString picks the plural form from the row count and fills
                            // in that same count.
                            numAudiosText
                                    .setText(getResources()
                                            .getQuantityString(
                                                    R.plurals.playlist_audios,
                                                    data.getCount(),
                                                    data.getCount()));
                            numAudiosText.setVisibility(View.VISIBLE);

                        } else {
                            numAudiosText.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    downloadsAdapter.changeCursor(data);
                    // Runs onCreateOptionsMenu again so the filter item follows the new row count.
                    getActivity().supportInvalidateOptionsMenu();
                }
            } else if (loader.getId() == R.id.my_categories_loader) {
                // Rebuilt on each result; repeated subcategories are dropped through contains,
                // which relies on Category's equals.
                categories = new ArrayList<>();
                if (data != null) {
                    if (data.getCount() > 0) {
                        // Rewinds the cursor so the loop starts at the first row even if the
                        // cursor was moved earlier.
                        data.moveToPosition(-1);
                        while (data.moveToNext()) {
                            Long subcategoryId = data.getLong(data.getColumnIndex("subcategoryid"));
                            String subcategory = data.getString(data.getColumnIndex("subcategory"));
                            Category category = new Category(subcategoryId, subcategory, null);
                            if (!categories.contains(category)) {
                                categories.add(category);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while updating the views is printed and not rethrown, so the list may
            // keep its previous state.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor when the loader resets so the adapter holds no invalid data.
        downloadsAdapter.changeCursor(null);
    }

    public boolean isFilterActive() {
        return filtersActive;
    }

    public void confirmDeleteAll() {
        DialogUtils.createConfirmDialog(getActivity(),
                R.string.delete_all, R.string.delete_all_message,
                R.string.ok, R.string.cancel, new DialogCallback() {
                    @Override
                    public void onAccept(DialogInterface dialog) {
                        DownloadManager.deleteAllDownloads(getActivity());
                    }
                }).show();
    }

    /**
     * Clears the duration and subcategory filters and restarts both loaders unfiltered.
     */
    public void resetFilters() {
        durationFilter = null;
        subcategoryFilter = null;
        filtersActive = false;
        getLoaderManager().restartLoader(R.id.loader_downloads, null, this);
        getLoaderManager().restartLoader(R.id.my_categories_loader, null, this);
    }
    /**
     * restartLoader discards the running loader and calls onCreateLoader again, so the selections
     * pick up the current filter fields.
     */
    public void reloadLoaders() {
        getLoaderManager().restartLoader(R.id.loader_downloads, null, this);
        getLoaderManager().restartLoader(R.id.my_categories_loader, null, this);
    }

    @Override
    protected boolean isMultiChoiceEnabled() {
        return true;
    }

    @Override
    protected boolean shouldResetQueue() {
        return false;
    }

    protected boolean isAdvertEnabled() {
        return true;
    }

    @Override
    public void onDeleteItems(List<AudioItem> items) {
        // Each checked item is deleted through its own DownloadManager call; a null list does
        // nothing.
        if (items != null) {
            for (AudioItem audioItem : items) {
                DownloadManager.deleteDownload(getActivity(), audioItem.getAudio());
            }
        }
    }

    @Override
    public TextView getTitleView() {
        return numAudiosText;
    }

    @Override
    public List<View> getSelectableViews() {
        // Wrapped in a LinkedList because the list returned by Arrays.asList is fixed-size and add
        // would throw.
        List<View> views = new LinkedList<>(Arrays.asList(deleteButton));
        if (!isDownloadFolderDefault()) {
            views.add(menuButton);
        }
        return views;
    }

    @Override
    public void onSelectionCleared() {
        // Clearing the selection has the same effect as pressing close: delete mode ends and
        // filters reset.
        closeButton.performClick();
    }

    public boolean isDownloadFolderDefault() {
        // True when no mounted-directory list is available, or when the chosen folder is the app's
        // external files directory and exactly one directory is mounted. Example: two mounted
        // directories with the primary folder chosen gives false, so the folder menu shows.
        UserPreferences userPreferences = new UserPreferences(getContext());
        String downloadFolder = userPreferences.getDownloadFolder(getContext());
        List<String> downloadFolders = AppUtils.getMountedExternalDirs(getContext());
        if (downloadFolders != null) {
            if (isExternalFolder(downloadFolder)) {
                return downloadFolders.size() == 1;
            }
            return false;
        }
        return true;
    }

    public boolean isExternalFolder(String downloadFolder) {
        // getExternalFilesDir can return null when storage is unavailable, so it is checked before
        // its path is compared.
        return getContext().getExternalFilesDir(null) != null
                && TextUtils.equals(downloadFolder, getContext().getExternalFilesDir(null).getAbsolutePath());
    }

    /** The download categories as the filter screen's categories (id and title). */
    private static List<com.galtetro.app.topic.data.model.Category> toFilterCategories(List<Category> categories) {
        // Null categories give null, which the filter factory receives unchanged.
        if (categories == null) return null;
        List<com.galtetro.app.topic.data.model.Category> result = new ArrayList<>();
        for (Category category : categories) {
            com.galtetro.app.topic.data.model.Category filterCategory = new com.galtetro.app.topic.data.model.Category();
            filterCategory.setId(category.getId());
            filterCategory.set_title(category.getTitle());
            result.add(filterCategory);
        }
        return result;
    }

    /**
     * The current folder is preselected by its index; indexOf gives -1 when it is not listed,
     * leaving nothing checked. The dialog has no click listener of its own, so the choice comes
     * through the FolderAdapter callback set after show().
     */
    private void showFolderDialog() {
        List<String> downloadFolders = AppUtils.getMountedExternalDirs(getActivity());
        FolderAdapter folderAdapter = new FolderAdapter(getActivity(), downloadFolders);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog)
                .setTitle(R.string.folder_preferences_title).setSingleChoiceItems(folderAdapter, downloadFolders.indexOf(new UserPreferences(getActivity()).getDownloadFolder(getActivity())), null)
                .show();
        folderAdapter.setOnFolderClickListener(view -> onFolderSelected(downloadFolders, dialog, view));
    }
    private void onFolderSelected(List<String> downloadFolders, AlertDialog dialog, View view) {
        // The click may come from the radio button itself or from its row, which contains the
        // R.id.check button.
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        } else {
            ((RadioButton) view.findViewById(R.id.check)).setChecked(true);
        }
        // The view's tag holds the folder's index in downloadFolders.
        String folder = downloadFolders.get((Integer) view.getTag());
        new UserPreferences(getActivity()).setDownloadFolder(folder);
        dialog.dismiss();
    }

}
