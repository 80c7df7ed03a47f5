/*
 * Pages through audios chosen for a duration and a topic, fetching them one page at a time.
 * onCreate reads both values from the arguments. onActivityCreated attaches an empty pager
 * adapter, starts a cursor loader over SurpriseMeAudio rows whose topic column equals the topic's
 * id, and queues a SurpriseAudiosJob for page 1. Each cursor the loader delivers is turned into a
 * list of Audio objects for the adapter, and selecting the second-to-last page queues the job for
 * the next page number. The fragment is registered on the EventBus only between onStart and
 * onStop.
 */
package com.galtetro.app.ui.surpriseme;

import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.content.ContentProvider;
import com.google.android.libraries.cast.companionlibrary.utils.Utils;
import com.galtetro.app.R;
import com.galtetro.app.adapters.AudioPagerAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.surpriseme.SurpriseAudiosJob;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.SurpriseMeAudio;
import com.galtetro.app.model.Topic;
import com.galtetro.app.ui.MainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SurprisePagerFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

  private ViewPager pager;
  private AudioPagerAdapter pagerAdapter;
  private int minutes;
  /**
   * This must be non-null by the time the loader is created, because onCreateLoader reads its id.
   */
  private Topic topic;

  /**
   * Holds the number of the last page requested; it starts at 1 and only grows.
   */
  private int page = 1;

  public static SurprisePagerFragment newInstance(int minutes, Topic topic) {
    SurprisePagerFragment pagerFragment = new SurprisePagerFragment();
    Bundle arguments = new Bundle();
    arguments.putInt("minutes", minutes);
    arguments.putParcelable("topic", topic);
    pagerFragment.setArguments(arguments);
    return pagerFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      minutes = getArguments().getInt("minutes", 0);
      topic = getArguments().getParcelable("topic");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_surprise_pager, container, false);
    pager = v.findViewById(R.id.pager);
    // Keeps up to three pages on each side of the current one attached.
    pager.setOffscreenPageLimit(3);
    pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));
    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The adapter starts with no audios, and its list arrives later through loadAudios.
    pagerAdapter = new AudioPagerAdapter(getChildFragmentManager(), null);
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(pageChangeListener);

    // The fragment's hashCode serves as the loader id.
    getLoaderManager().initLoader(hashCode(), null, this);
    loadPage(page);

    if (getActivity() != null) {
      ((MainActivity) getActivity()).getSupportActionBar().setElevation(Utils.convertDpToPixel(getContext(), 3.0f));
    }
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
  public void onDestroyView() {
    super.onDestroyView();

    if (getActivity() != null) {
      ((MainActivity) getActivity()).getSupportActionBar().setElevation(0.0f);
    }
  }

  private void loadPage(int page) {
    ((AppCompatActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
    // The job is queued on the shared job manager with the current minutes, topic and page number.
    SurpriseAudiosJob surpriseAudiosJob = new SurpriseAudiosJob(getActivity(), minutes, topic, page);
    GaltetroJobManager.getInstance(getActivity().getApplicationContext()).addJob(surpriseAudiosJob);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Only rows for the chosen topic are selected, with the id bound as a string parameter.
    String select = "topic = ?";
    String[] parameters = new String[1];
    parameters[0] = String.valueOf(topic.getId());
    return new CursorLoader(getActivity(),
        ContentProvider.createUri(SurpriseMeAudio.class, null), null, select, parameters, null);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    loadAudios(loader, data);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
  }

  public void loadAudios(Loader<Cursor> loader, final Cursor data) {
    if (data != null) {
      // Rewinding before the loop means a cursor that has already been read, such as one the
      // loader delivers again, is read from its first row.
      data.moveToPosition(-1);
      ArrayList<Audio> audios = new ArrayList<Audio>();
      while (data.moveToNext()) {
        SurpriseMeAudio element = new SurpriseMeAudio();
        element.loadFromCursor(data);
        // Each row is loaded into a SurpriseMeAudio, and only its Audio is kept.
        audios.add(element.getAudio());
      }
      // An empty cursor leaves the adapter's current audios in place rather than clearing the
      // pager.
      if (audios.size() > 0) {
        pagerAdapter.setAudios(audios);
        pagerAdapter.notifyDataSetChanged();
      }
    }
  }

  public void onEventMainThread(SurpriseAudiosJob.Response event) {
    if (event != null && event.getStatus() == ResponseStatus.SUCCESS) {

    }
  }

  ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
      // Request the next page when the second-to-last page is reached
      if (pagerAdapter.getCount() > 1 && position == pagerAdapter.getCount() - 2) {
        // For example, with 5 pages, selecting position 3 raises page to 2 and queues that page;
        // with a single page, no further page is ever requested.
        page++;
        loadPage(page);
      }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
  };

}
