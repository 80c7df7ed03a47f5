/*
 * Shows a grid of topics and opens the audio pager for the one tapped, carrying along the minutes
 * picked earlier. onActivityCreated queues a SurpriseCategoriesJob and starts a cursor loader over
 * the Topic table, ordered by the ordenation column. When the job's response arrives on the
 * EventBus, the loader is restarted, and a failed response offers a retry dialog. Tapping a topic
 * hides this fragment and adds a SurprisePagerFragment on the back stack, and onHiddenChanged
 * saves and restores the action bar title across that switch. The fragment listens for events only
 * between onStart and onStop.
 */
package com.galtetro.app.ui.surpriseme;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.content.ContentProvider;
import com.google.android.libraries.cast.companionlibrary.utils.Utils;
import com.galtetro.app.R;
import com.galtetro.app.view.TopicAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.surpriseme.SurpriseCategoriesJob;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Topic;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;

import de.greenrobot.event.EventBus;

public class SurpriseTopicFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

  private GridView topicGrid;
  private TopicAdapter topicAdapter;
  private TextView errorText;
  private ProgressBar progressBar;
  private View emptyView;

  /**
   * Read from the "minutes" argument and only passed on to SurprisePagerFragment.
   */
  private int minutes;

  /**
   * Set once the categories job has responded, so an empty result before then is still loading.
   */
  private boolean categoriesResponded;

  /**
   * Holds the action bar title saved when the fragment is hidden; it is null until the first hide.
   */
  private String title;

  public static SurpriseTopicFragment newInstance(int minutes) {

    Bundle args = new Bundle();
    args.putInt("minutes", minutes);
    SurpriseTopicFragment fragment = new SurpriseTopicFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_surprise_topic, container, false);
    topicGrid = v.findViewById(R.id.topic_grid);
    errorText = v.findViewById(R.id.error_text);
    progressBar = v.findViewById(R.id.progressBar);
    emptyView = v.findViewById(android.R.id.empty);
    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    topicAdapter = new TopicAdapter(getActivity(), null);
    topicGrid.setAdapter(topicAdapter);
    topicGrid.setOnItemClickListener(this);
    // The empty view shows while the adapter has no rows, which covers both the time before the
    // first cursor arrives and an empty table.
    topicGrid.setEmptyView(emptyView);

    // The arguments must be set, as newInstance does; getInt returns 0 for a missing key.
    minutes = getArguments().getInt("minutes");

    // Without this, the fragment's onOptionsItemSelected would not receive the home button.
    setHasOptionsMenu(true);
    getActivity().supportInvalidateOptionsMenu();
    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getString(R.string.menu_supriseme));

    ((AppCompatActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
    SurpriseCategoriesJob surpriseCategoriesJob = new SurpriseCategoriesJob(getActivity());
    // The job is queued before the loader starts, so the first cursor may be empty while the job
    // runs, and categoriesResponded distinguishes that case.
    GaltetroJobManager.getInstance(getActivity()).addJob(surpriseCategoriesJob);

    // restartLoader in onEventMainThread uses the same id, so the restart replaces this loader.
    getLoaderManager().initLoader(hashCode(), null, this);

    if (getActivity() != null) {
      ((MainActivity) getActivity()).getSupportActionBar().setElevation(Utils.convertDpToPixel(getContext(), 3.0f));
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
    AppUtils.onScreenStart(getActivity(), getString(R.string.surprise_select_category));
  }

  @Override public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
    AppUtils.onScreenStop(getActivity());
  }

  @Override public void onDestroyView() {
    super.onDestroyView();

    if (getActivity() != null) {
      ((MainActivity) getActivity()).getSupportActionBar().setElevation(0.0f);
    }
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    loadTopics(loader, data);
  }

  public void onEventMainThread(SurpriseCategoriesJob.Response event) {
    ((AppCompatActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
    // The flag is set before the restart so that an empty cursor from it counts as final.
    categoriesResponded = true;
    // The loader restarts on every response, success or not, so the grid shows whatever rows the
    // table holds.
    getLoaderManager().restartLoader(hashCode(), null, this);
    if (event != null && event.getStatus() != ResponseStatus.SUCCESS) {
      // Only a non-null, non-success response shows the dialog. Its retry queues a new job in the
      // background, and that job's response comes back to this method.
      DialogUtils.createDialog(getActivity(), R.string.error_dialog_title, R.string.error_dialog_body, R.string.error_dialog_retry, R.string.cancel, new DialogCallback() {
        @Override
        public void onPositive(DialogInterface dialog) {
          ((AppCompatActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
          SurpriseCategoriesJob surpriseCategoriesJob = new SurpriseCategoriesJob(getActivity().getApplicationContext());
          GaltetroJobManager.getInstance(getActivity().getApplicationContext()).addJobInBackground(surpriseCategoriesJob);
        }
      }).show();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The home button is handled as a back press, and returning true marks the item as
        // consumed.
        getActivity().onBackPressed();
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    TopicAdapter adapter = (TopicAdapter) parent.getAdapter();
    // The grid's rows are the Topic table's (the loader's cursor); the row at the position is read
    // into the table's model.
    Cursor cursor = adapter.getCursor();
    cursor.moveToPosition(position);
    Topic topic = new Topic();
    topic.loadFromCursor(cursor);

    Fragment fragment = SurprisePagerFragment.newInstance(minutes, topic);
    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    // Hiding instead of replacing keeps this fragment's views and loader. Popping the back stack
    // shows it again, which calls onHiddenChanged with false.
    ft.hide(this);
    ft.add(R.id.content_frame, fragment).addToBackStack(null);
    ft.commit();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // There is no selection, so every topic row is loaded in ascending ordenation order.
    return new CursorLoader(getActivity(),
        ContentProvider.createUri(Topic.class, null), null, null, null, "ordenation ASC");
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    if (topicAdapter != null) {
      // Drops the adapter's reference to the cursor the loader is resetting.
      topicAdapter.changeCursor(null);
      topicAdapter.notifyDataSetChanged();
    }
  }

  public void loadTopics(Loader<Cursor> loader, final Cursor data) {
    if (data != null) {
      // Swapping in the new cursor refills the grid, and an empty cursor lets the grid fall back
      // to its empty view.
      topicAdapter.changeCursor(data);
      topicAdapter.notifyDataSetChanged();

      // With no topics once the job has responded, the progress bar gives way to the error text.
      // Any other result leaves both views as they are.
      if (data.getCount() == 0 && categoriesResponded) {
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
      }

    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    if (getActivity() != null && ((MainActivity) getActivity()).getSupportActionBar() != null) {
      // Restores the saved title and the 3 dp elevation, because the covering
      // SurprisePagerFragment sets the elevation to 0 when its view is destroyed.
      if (!hidden) {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(this.title);
        ((MainActivity) getActivity()).getSupportActionBar().setElevation(Utils.convertDpToPixel(getContext(), 3.0f));
      } else {
        // Remember the title shown before another fragment covers this one
        if (((MainActivity) getActivity()).getSupportActionBar().getTitle() != null) {
          this.title = ((MainActivity) getActivity()).getSupportActionBar().getTitle().toString();
        }
      }
    }
  }
}
