/*
 * Shows the audios of one magazine issue in a list whose header holds the issue number, its date
 * range and a picker button. A CursorLoader reads AudioMagazine rows for the week chosen by
 * issueOffset from the local database, while a MagazineJob fetches that issue from the API and its
 * Response, delivered through EventBus, stops the refresh spinner. bindCursor fills the header
 * from the first row and hands the cursor to MagazineAdapter. Picking another issue changes
 * issueOffset, restarts the loader and queues a new job, so both sources follow the same issue.
 */
package com.galtetro.app.ui.explore;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.R;
import com.galtetro.app.adapters.MagazineAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.explore.MagazineJob;
import com.galtetro.app.listener.AudioActionListener;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.magazine.AudioMagazine;
import com.galtetro.app.player.Action;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.QuickSwipeFragment;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.FragmentNavigator;
import com.galtetro.app.util.SwipeRefreshHelper;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Swipe-to-refresh list with the audios of a magazine issue.
 */
public class MagazineFragment extends QuickSwipeFragment
        implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

    /**
     * Inflated in onCreateView and attached to the list in onActivityCreated.
     */
    private View headerView3;

    // these variables relate to the magazine screen
    private TextView datesText;
    private TextView issueText;
    private View pickerButton;
    /**
     * Zero for the newest issue and negative for older ones: picker index n is stored as -n, and
     * both the loader and the jobs read this value.
     */
    private int issueOffset;
    /**
     * Issue number from the first loaded row; it stays 0 until a row arrives, which keeps the
     * picker closed.
     */
    private int currentIssue;
    /**
     * Size of the picker list, copied from currentIssue only while issueOffset is 0, so it counts
     * issues down from the newest.
     */
    private int issueCount;
    private MagazineAdapter adapter;
    private View progressBar;
    private SwipeRefreshLayout refreshLayout;

    View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.magazinePickerButton:
                    // The picker opens only once a loaded row has given a positive issue number.
                    if (currentIssue > 0) {
                        showIssuePicker();
                        break;
                    }
            }
        }
    };

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }

    public static MagazineFragment newInstance(boolean isHome){
        Bundle args = new Bundle();
        args.putBoolean("home", isHome);
        MagazineFragment fragment = new MagazineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate basic view
        View view = inflater.inflate(R.layout.fragment_magazine, container, false);

        // Inflate list header
        headerView3 = inflater.inflate(R.layout.header_magazine, null);

        // Configure header
        pickerButton = headerView3.findViewById(R.id.magazinePickerButton);
        pickerButton.setOnClickListener(pickerClickListener);
        datesText = headerView3.findViewById(R.id.magazineDates);
        issueText = headerView3.findViewById(R.id.magazineIssue);

        // Get view references
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout_listView);
        progressBar = view.findViewById(R.id.progressBar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments()!=null) this.pageIndex = getArguments().getInt("position");
        // Create and assign the audio adapter
        adapter = new MagazineAdapter(getActivity(), null, (AudioActionListener) getActivity(), getChildFragmentManager());
        // The header is added before setAdapter, the order older ListView versions require; it
        // shifts item positions by one, which onItemClick undoes.
        getListView().addHeaderView(headerView3);
        // The spinner stays until bindCursor receives a non-empty cursor.
        progressBar.setVisibility(View.VISIBLE);
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(this);
        // The local loader and the API job start together; the job's result arrives in
        // onEventMainThread(MagazineJob.Response).
        getLoaderManager().initLoader(R.id.magazine_loader, null, this);
        GaltetroJobManager.getInstance(getActivity()).addJob(new MagazineJob(getActivity(), issueOffset));
        SwipeRefreshHelper.setup(getResources().getDimensionPixelSize(R.dimen.swipe_offset), getResources().getDimensionPixelSize(R.dimen.swipe_distance), getSwipeRefreshLayout());
        // The cast requires the host to be MainActivity whenever the home argument was set.
        if (getArguments()!=null && getArguments().containsKey("home")) ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.magazine_title));
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentNavigator.FragmentChanger fragmentChanger = FragmentNavigator.find(this, FragmentNavigator.FragmentChanger.class);
        // Tracking is skipped when the fragment sits under a FragmentChanger whose tab index is
        // not 4.
        if(fragmentChanger == null || fragmentChanger.getTabIndex() == 4)
            AppUtils.trackScreen(getActivity(), getString(R.string.magazine));
        // Sticky registration also delivers the last sticky event posted before onStart; onStop
        // unregisters so no events arrive while stopped.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.onScreenStop(getActivity());
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(MagazineJob.Response response) {
        // Any response stops the refresh indicator; a status other than SUCCESS also shows a
        // connection error toast.
        refreshLayout.setRefreshing(false);
        if (response!=null && response.getStatus()!= ResponseStatus.SUCCESS)
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.erro_job_connection), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected boolean isMultiChoiceEnabled() {
        return true;
    }

    @Override
    protected boolean isDownloadMode() {
        return false;
    }

    @Override
    public void onEventMainThread(Action action) {
        // Redraw the list when a podcast has been paid
        if (action == Action.PODCAST_PAYED){
            // Removing the sticky event keeps the next registerSticky in onStart from redrawing
            // again for the same payment.
            EventBus.getDefault().removeStickyEvent(Action.PODCAST_PAYED);
            listView.invalidateViews();
        }
    }

    @Override
    protected boolean shouldResetQueue() {
        return  false;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return refreshLayout;
    }

    @Override
    protected void onLoadMore() {
        GaltetroJobManager.getInstance(getActivity()).addJob(new MagazineJob(getActivity(), 0));
    }

    public void showIssuePicker() {
        // Entry i reads issueCount - i, so with issueCount 5 the list shows 5, 4, 3, 2, 1 and
        // index 0 is the newest issue.
        final String[] options = new String[issueCount];
        for (int i = 0; i < issueCount; i++) {
            options[i] = getString(R.string.magazine_number, issueCount - i);
        }
        // issueOffset holds minus the chosen index, so its absolute value re-checks the current
        // choice: offset -2 checks index 2, the entry for issue 3 when issueCount is 5.
        int checked = Math.abs(issueOffset);
        new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog)
                .setTitle(getString(R.string.magazine_dialog_title))
                .setSingleChoiceItems(options, checked, (dialog, which) -> onIssueChosen(dialog, which))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();

    }
    private void onIssueChosen(DialogInterface dialog, int which) {
        setIssueOffset(which);
        dialog.dismiss();
    }

    /**
     * Method that modifies issueOffset to ask the api about another issue, not the last one.
     *
     * @param offset offset to set.
     */
    public void setIssueOffset(int offset) {
        // Index 2 becomes -2; the offset must be set before restartLoader because onCreateLoader
        // reads it when building the query.
        this.issueOffset = -offset;
        this.progressBar.setVisibility(View.VISIBLE);

        // Update data from database
        getLoaderManager().restartLoader(R.id.magazine_loader, null, this);

        // Update data from API
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Each refresh fetches the issue selected by issueOffset, matching what the loader shows.
        GaltetroJobManager.getInstance(getActivity()).addJob(new MagazineJob(getActivity(), issueOffset));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The arguments are the week start and end epochs AppUtils gives for issueOffset; rows
        // whose startDate lies in that range, ends included, come back in _id order.
        String params[] = new String[]{String.valueOf(AppUtils.getWeekStartEpoch(issueOffset)), String.valueOf(AppUtils.getWeekEndEpoch(issueOffset))};
        return new CursorLoader(getActivity(), ContentProvider.createUri(AudioMagazine.class, null), null, "startDate >= ? AND startDate <= ?", params, "_id ASC");
    }

    public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
        if (adapter !=null) {
            // An empty cursor leaves the header and spinner untouched but is still handed to the
            // adapter below.
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                progressBar.setVisibility(View.GONE);
                currentIssue = cursor.getInt(cursor.getColumnIndex("issue"));
                // Stored dates are in seconds; multiplying by 1000 gives the milliseconds Date
                // expects, so 60 becomes 60000.
                long startDate = cursor.getLong(cursor.getColumnIndex("startDate")) * 1000L;
                long endDate = cursor.getLong(cursor.getColumnIndex("endDate")) * 1000L;
                Activity activity = getActivity();
                // The header is filled only while attached to an activity, since the date format
                // and strings come from its resources.
                if(activity!=null) {
                    SimpleDateFormat sdf = new SimpleDateFormat(activity.getString(R.string.alert_date_format));
                    String start = sdf.format(new Date(startDate));
                    String end = sdf.format(new Date(endDate));
                    datesText.setText(activity.getString(R.string.magazine_dates, start, end));
                    if(issueOffset == 0){
                        issueCount = currentIssue;
                    }
                    // Moves from the first row back to before it, the position the cursor had
                    // before moveToFirst, before the adapter receives it.
                    cursor.moveToPrevious();
                    issueText.setText("# " + currentIssue);
                }
            }
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the cursor on reset keeps the adapter from reading one the loader is releasing.
        if (adapter !=null) adapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows count as list positions, so subtracting them gives the adapter index; a tap
        // on the header gives -1 and is ignored.
        position -= getListView().getHeaderViewsCount();
        if (position < 0) {
            return;
        }

        AudioMagazine audioMagazine = adapter.getAudioMagazine(position);
        // Opens the audio screen only when the row exists and has an audio attached.
        if(audioMagazine!=null && audioMagazine.getAudio()!=null) {
            startActivity(AudioActivity.Companion.createIntent(getContext(), audioMagazine.getAudio()));
        }
    }
}
